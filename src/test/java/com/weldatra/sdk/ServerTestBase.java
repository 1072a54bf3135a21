package com.weldatra.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.user.UserCenter;
import com.weldatra.sdk.utils.EncrKeyUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.PlatformServer;

/**
 * Runs the platform server's stand-in on a free port of 127.0.0.1 and points the app's setting at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected PlatformServer server;

    /**
     * Each test is a new start of the app's process: the SDK's singletons begin empty.
     */
    @Before
    public void startServer() throws Exception {
        // JUnit runs this before any subclass @Before, so the app starts with empty singletons. It
        // depends on both classes naming the field "instance".
        for (Class<?> single : new Class<?>[]{MCHApiFactory.class, UserCenter.class}) {
            Field instance = single.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Port 0 lets the OS pick a free port, so runs do not collide.
        server = new PlatformServer().start(0);
        // Set before the subclass starts the activity, which reads it at startup.
        setting("sdk_address", server.baseUrl());
    }

    /**
     * Changes one of the host app's manifest settings, which the SDK reads through SdkConfigs.
     */
    protected static void setting(String name, String value) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Changes the package info the shadow package manager returns. metaData must already exist
        // or this throws.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString(name, value);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds; network calls finish on Rx io threads.
     */
    protected static void await(BooleanSupplier condition) {
        // A 10 s limit on the real clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs every due main-looper task, including results the io threads posted. The 20 ms
            // sleep gives those threads time, so await(() -> true) is a single idle.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Test setup straight on the server: registers an account, as another device would.
     */
    protected String register(String name, String password) throws Exception {
        return post("/api/register", "", "name", name, "password", EncrKeyUtil.stringToMD5(password));
    }

    protected String post(String path, String token, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // fields are name, value pairs. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .header("Authorization", "Bearer " + token).post(form.build()).build();
        // OkHttp does not throw on an HTTP error status, so error bodies are returned too. The
        // response is closed after reading.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }
}
