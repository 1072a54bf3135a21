/*
 * Tests the two request bases, PARequest and NORPARequest, against an in-process HTTP server on
 * 127.0.0.1. Each test sets the reply body, and sometimes the status, before calling exec. The
 * server handler records the query, body and "channel" header it received. Assertions read the
 * callback results right after exec returns, so they rely on exec completing the call and its
 * callback first. The last test also covers an error status and a refused connection.
 */
package com.weldatra.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.weldatra.sdk.bisnet.PARequest;
import com.weldatra.sdk.bisnet.PAResponse;
import com.weldatra.sdk.nornet.NORBaseStatus;
import com.weldatra.sdk.nornet.NORPARequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The request bases against a small HTTP server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    private HttpServer server;
    /**
     * Set by each test before exec. The handler sends it as the response body.
     */
    private String reply;
    /**
     * Reset to 200 before each test. Only the failure test changes it.
     */
    private int replyCode;
    /**
     * The handler runs on the server's own thread, so what it saw is passed back through atomic
     * references.
     */
    private final AtomicReference<String> seenQuery = new AtomicReference<>();
    private final AtomicReference<String> seenBody = new AtomicReference<>();
    private final AtomicReference<String> seenChannel = new AtomicReference<>();

    public static class PostRequest extends PARequest<PAResponse> {
        /**
         * Only annotated fields become parameters. name has a value and unset stays null, which
         * lets the tests show that null fields are left out.
         */
        @RequestParameter
        public String name = "玩家1";
        @RequestParameter
        public String unset;
        /**
         * These fields have no annotation, so they are never sent as parameters.
         */
        final String url;
        final String method;

        PostRequest(String url, String method, IRequestCallBack<PAResponse> callBack) {
            super(PAResponse.class, callBack);
            this.url = url;
            this.method = method;
        }

        @Override
        protected String getReqUrl() {
            return url;
        }

        @Override
        protected String getReqMethod() {
            return method;
        }
    }

    public static class RawRequest extends NORPARequest<PAResponse> {
        final String url;

        RawRequest(String url, com.weldatra.sdk.nornet.NORIRequestCallBack<PAResponse> callBack) {
            super(PAResponse.class, callBack);
            this.url = url;
        }

        @Override
        protected String getReqUrl() {
            return url;
        }

        @Override
        protected String getReqMethod() {
            return "POST";
        }
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches every path, including /api/x.
        server.createContext("/", exchange -> {
            seenQuery.set(exchange.getRequestURI().getRawQuery());
            seenChannel.set(exchange.getRequestHeaders().getFirst("channel"));
            seenBody.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // The status and exact body length go out before the body is written. Closing the
            // stream ends the exchange.
            exchange.sendResponseHeaders(replyCode, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Set after start but before any request, since exec is only called inside the tests.
        replyCode = 200;
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url() {
        // Creating the server on port 0 lets the system pick a free port, which is read back here.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/x";
    }

    @Test
    public void jsonReplyReachesCallbackAsBeanAndNullFieldsAreLeftOut() {
        reply = "{\"code\":\"200\",\"message\":\"成功\"}";
        AtomicReference<BaseStatus> status = new AtomicReference<>();
        AtomicReference<PAResponse> bean = new AtomicReference<>();
        new PostRequest(url(), "POST", (s, r) -> { status.set(s); bean.set(r); }).exec();

        assertTrue(status.get().isSuccessful());
        assertTrue(bean.get().isOK());
        assertEquals("成功", bean.get().msg());
        // The whole body is the form-encoded UTF-8 of "玩家1", with no pair at all for unset.
        assertEquals("name=%E7%8E%A9%E5%AE%B61", seenBody.get());
        // Every request carries a "channel" header.
        assertNotNull(seenChannel.get());
    }

    @Test
    public void getPutsFieldsAndQueriesInTheUrl() {
        reply = "{\"code\":\"403\",\"message\":\"no\"}";
        AtomicReference<PAResponse> bean = new AtomicReference<>();
        // The method is given in lower case. The assertions below check that fields and added
        // queries still land in the URL.
        PostRequest request = new PostRequest(url(), "get", (s, r) -> bean.set(r));
        request.addQuery("game_id", "1 2");
        request.exec();

        // The string code "403" in the reply is read back as the number 403.
        assertEquals(403, bean.get().code());
        // Form-style encoding turns the space in "1 2" into "+".
        assertTrue(seenQuery.get().contains("game_id=1+2"));
        assertTrue(seenQuery.get().contains("name=%E7%8E%A9%E5%AE%B61"));
        assertFalse(seenQuery.get().contains("unset"));
    }

    @Test
    public void nornetRequestGetsTheRawBodyInTheStatus() {
        reply = "<html>pay</html>";
        AtomicReference<NORBaseStatus> status = new AtomicReference<>();
        AtomicReference<PAResponse> bean = new AtomicReference<>();
        new RawRequest(url(), (s, r) -> { status.set(s); bean.set(r); }).exec();

        // The raw base hands back the unparsed body in the status message, even when the body is
        // not JSON.
        assertEquals("<html>pay</html>", status.get().message());
        assertTrue(bean.get().isOK());
    }

    @Test
    public void failuresGiveAFailingStatusWithAThrowable() throws Exception {
        reply = "{\"code\":\"200\"}";
        // A 500 status must count as failure even with a well-formed body.
        replyCode = 500;
        AtomicReference<BaseStatus> status = new AtomicReference<>();
        AtomicReference<PAResponse> bean = new AtomicReference<>();
        new PostRequest(url(), "POST", (s, r) -> { status.set(s); bean.set(r); }).exec();
        assertFalse(status.get().isSuccessful());
        assertNotNull(status.get().getThrowable());
        // No bean is delivered when the request fails.
        assertNull(bean.get());

        int closedPort;
        // Opening and closing a socket on port 0 yields a port with nothing listening, so the next
        // requests are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String refused = "http://127.0.0.1:" + closedPort + "/api/x";
        new PostRequest(refused, "POST", (s, r) -> status.set(s)).exec();
        assertFalse(status.get().isSuccessful());
        assertNotNull(status.get().getThrowable());

        AtomicReference<NORBaseStatus> raw = new AtomicReference<>();
        // The raw base reports the same refused connection as a failing status that carries its
        // throwable.
        new RawRequest(refused, (s, r) -> raw.set(s)).exec();
        assertFalse(raw.get().isSuccessful());
        assertNotNull(raw.get().getThrowable());
    }
}
