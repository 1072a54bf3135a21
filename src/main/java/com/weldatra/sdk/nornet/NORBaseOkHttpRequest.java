/*
 * Sends a request with OkHttp over a chosen network route and turns the outcome into a single
 * callback. doExec runs transport, which picks Wi-Fi, cellular, the default route or a fallback
 * chain according to mTransport. Each route method records mLastUsedTransport and then calls
 * requestDirect, or requestBridge for the bridge route. Either one builds the OkHttp Request for
 * mMethod, executes it synchronously and, on success, hands a bean and a status to mCallBack.
 * Failures travel up as TransportException so that transport can try the next route, and only the
 * final failure reaches the callback. mCall holds the running call so that doCancel can abort it.
 */
package com.weldatra.sdk.nornet;

import com.google.gson.Gson;
import com.weldatra.sdk.net.bridge.Bridge;
import com.weldatra.sdk.net.bridge.BridgeAdapter;
import com.weldatra.sdk.net.transport.Transport;
import com.weldatra.sdk.net.transport.TransportException;

import java.lang.reflect.Field;
import java.net.Proxy;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 当前采用的网络请求实现okhttp
 */
public abstract class NORBaseOkHttpRequest<T> extends NORBaseRequest<T> {

    public NORBaseOkHttpRequest(Class<T> clazz, NORIRequestCallBack<T> callback) {
        super(clazz, callback);
    }

    /**
     * Set by requestDirect and requestBridge just before execute. doCancel reads it, so a cancel
     * made before the first call is built does nothing.
     */
    private Call mCall;

    /**
     * Maximum number of bytes printJson puts in one log line, so that long JSON is split across
     * several entries.
     */
    private static final int CHUNK_SIZE = 3000;//take 3000 as chunk_size now

    /**
     * A GET carries only headers, URL and tag; mFields is not sent.
     */
    private Request buildGetRequest() {
        return new Request.Builder()
                .headers(Headers.of(mHeaders))
                .url(mUrl)
                .tag(mTag)
                .build();
    }

    /**
     * Every mFields entry becomes a url-encoded form field. An empty map still produces a POST
     * with an empty form body.
     */
    private Request buildFormRequest() {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        Iterator<Map.Entry<String, String>> it = mFields.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            bodyBuilder.add(entry.getKey(), entry.getValue());
        }
        RequestBody formBody = bodyBuilder.build();
        return new Request.Builder()
                .headers(Headers.of(mHeaders))
                .url(mUrl)
                .post(formBody)
                .tag(mTag)
                .build();
    }

    /**
     * DELETE sends the fields in a form body, unlike GET.
     */
    private Request buildDeleteRequest() {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        Iterator<Map.Entry<String, String>> it = mFields.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            bodyBuilder.add(entry.getKey(), entry.getValue());
        }
        RequestBody formBody = bodyBuilder.build();
        return new Request.Builder()
                .headers(Headers.of(mHeaders))
                .url(mUrl)
                .delete(formBody)
                .tag(mTag)
                .build();
    }

    /**
     * Same form body as the POST builder, sent with PUT.
     */
    private Request buildPutRequest() {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        Iterator<Map.Entry<String, String>> it = mFields.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            bodyBuilder.add(entry.getKey(), entry.getValue());
        }
        RequestBody formBody = bodyBuilder.build();
        return new Request.Builder()
                .headers(Headers.of(mHeaders))
                .url(mUrl)
                .put(formBody)
                .tag(mTag)
                .build();
    }

    /**
     * Text parts come before file parts in the body. Each file part is read from its File, with
     * its content type parsed from its mime string.
     */
    private Request buildMultiRequest() {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        for (NORBaseRequest.Part part : mParts) {
            multipartBuilder.addFormDataPart(part.name, part.value);
        }
        for (NORBaseRequest.FilePart part : mFileParts) {
            multipartBuilder.addFormDataPart(part.name, part.filename, RequestBody.create(MediaType.parse(part.mime), part.file));
        }
        return new Request.Builder()
                .headers(Headers.of(mHeaders))
                .url(mUrl)
                .post(multipartBuilder.build())
                .tag(mTag)
                .build();
    }

    @Override
    protected void doExec() {
        transport();
    }

    /**
     * Every callback status is built here. It carries the child tag, with -tag appended when mTag
     * is set (mTag login gives TAG_CHILD-login), the requested mode and the route last attempted.
     */
    private NORBaseStatus constructStatus(int code, String msg, Throwable cause) {
        NORBaseStatus status = new NORBaseStatus(code, msg, cause);
        status.setTag(TAG_CHILD + (mTag != null ? "-" + mTag : ""));
        status.setTransport(mTransport);
        status.setLastUsedTransport(mLastUsedTransport);
        logWarn("pa_http_lm_", TAG_CHILD + " log constructStatus : " + status.toString());
        return status;
    }

    /**
     * mTransport selects the route: 2 is Wi-Fi only, 1 is cellular only, 3 is the default route
     * with fallbacks, and any other value is the default route only. In single-route modes a
     * TransportException ends in one callback with code -1 and a null bean.
     */
    private void transport() {
        if (mTransport == 2) {
            try {
                transportWifi();
            } catch (TransportException ne) {
                if (DEBUG) {
                    logWarn("pa_http_lm_", TAG_CHILD + " 0 transport wifi fail", ne);
                }
                //transport Failed and callback
                if (mCallBack != null) {
                    mCallBack.onResponse(constructStatus(-1, " 1 transport wifi fail", ne), null);
                }
            }
        } else if (mTransport == 1) {
            try {
                transportCellular();
            } catch (TransportException ne) {
                if (DEBUG) {
                    logWarn("pa_http_lm_", TAG_CHILD + " 1 transport cellular fail", ne);
                }
                //transport Failed and callback
                if (mCallBack != null) {
                    mCallBack.onResponse(constructStatus(-1, " 2 transport cellular fail", ne), null);
                }
            }
        } else if (mTransport == 3){
            try {
                transportDefault();
            } catch (TransportException defaultException) {
                if (DEBUG) {
                    logWarn("pa_http_lm_", TAG_CHILD + " 0 transport default fail", defaultException);
                }
                try {
                    // When Wi-Fi is not connected, a skip exception is thrown on purpose. Control
                    // then jumps to the same handler as a cellular failure and continues to the
                    // bridge step.
                    if (!Transport.getInstance().isWifiConnected()) {
                        if (DEBUG) {
                            logWarn("pa_http_lm_", TAG_CHILD + " 0 transport cellular skip");
                        }
                        throw new TransportException(" 1 transport cellular skip");
                    } else {
                        transportCellular();
                    }
                } catch (TransportException cellularException) {
                    if (DEBUG) {
                        logWarn("pa_http_lm_", TAG_CHILD + " 3 transport cellular fail", cellularException);
                    }
                    if (mSupportBridge) {
                        try {
                            transportBridge();
                        } catch (TransportException bridgeException) {
                            if (DEBUG) {
                                logWarn("pa_http_lm_", TAG_CHILD + " transport bridge fail", bridgeException);
                            }
                            //transport Failed and callback
                            if (DEBUG) {
                                logWarn("pa_http_lm_", TAG_CHILD + " 0 transport any fail");
                            }
                            if (mCallBack != null) {
                                mCallBack.onResponse(constructStatus(-1, " 1 transport any fail", bridgeException), null);
                            }
                        }
                    } else {
                        if (DEBUG) {
                            logWarn("pa_http_lm_", TAG_CHILD + " 2 transport any fail");
                        }
                        if (mCallBack != null) {
                            mCallBack.onResponse(constructStatus(-1, " 3 transport any fail", cellularException), null);
                        }
                    }
                }
            }
        } else {//default and other
            try {
                transportDefault();
            } catch (TransportException ne) {
                if (DEBUG) {
                    logWarn("pa_http_lm_", TAG_CHILD + " 1 transport default fail", ne);
                }
                //transport Failed and callback
                if (mCallBack != null) {
                    // Here the status message is the exception's own message, while the other
                    // modes pass a fixed text.
                    mCallBack.onResponse(constructStatus(-1, ne.getMessage(), ne), null);
                }
            }
        }
    }

    /**
     * A new client is built for each attempt, so the socket factory and timeouts apply only to
     * that route. A timeout of -1 keeps OkHttp's default, a null factory keeps the default
     * network, and the socket timeout sets both the read and the write limit.
     */
    private OkHttpClient getOKHttpClient(SocketFactory socketFactory) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (mProxyAddress != null) {
            java.net.Proxy proxy = new java.net.Proxy(Proxy.Type.HTTP, mProxyAddress);
            builder.proxy(proxy);//setProxy
        }
        if (mConnectTimeout != -1) {
            builder.connectTimeout(mConnectTimeout, TimeUnit.MILLISECONDS);
        }
        if (mSocketTimeout != -1) {
            builder.readTimeout(mSocketTimeout, TimeUnit.MILLISECONDS).writeTimeout(mSocketTimeout, TimeUnit.MILLISECONDS);
        }
        if (socketFactory != null) {
            builder.socketFactory(socketFactory);
        }
        return builder.build();
    }

    /**
     * Any failure, including a non-2xx status or an unsupported method, becomes a
     * TransportException so transport() can fall back. An exception thrown by the callback after
     * success is the caller's and is rethrown, so no second attempt or callback follows.
     */
    private void requestDirect(SocketFactory socketFactory) throws TransportException {
        // Becomes true just before the callback runs on success; the catch block uses it to tell a
        // callback failure from a transport failure.
        boolean answered = false;
        try {
            Request request = null;
            if (mMethod.equalsIgnoreCase("GET")) {
                request = buildGetRequest();
            } else if (mMethod.equalsIgnoreCase("POST")) {
                if (isMultipart()) {
                    request = buildMultiRequest();
                } else {
                    request = buildFormRequest();
                }
            } else if (mMethod.equalsIgnoreCase("DELETE")) {
                request = buildDeleteRequest();
            } else if (mMethod.equalsIgnoreCase("PUT")) {
                request = buildPutRequest();
            } else {
                throw new IllegalArgumentException("req method not support");
            }
            OkHttpClient okHttpClient = getOKHttpClient(socketFactory);
            mCall = okHttpClient.newCall(request);
            // execute blocks the calling thread until a response arrives or the call fails. A
            // cancel ends it with an IOException, which the catch below turns into a
            // TransportException.
            Response response = mCall.execute();
            if (DEBUG && response != null) {
                logWarn("pa_http_lm_", TAG_CHILD + " requestDirect log response code : " + response.code());
                if (response.body() != null) {
                    // Logs the body object, not its content, so the body stays unread for the
                    // string call below.
                    logWarn("pa_http_lm_", TAG_CHILD + " requestDirect log response body : " + response.body());
                }
            }
            if (response == null) {
                throw new TransportException("requestDirect 0 transport fail, response = null");
            } else {
                if (response.isSuccessful()) {
                    if (mCallBack != null) {
                        if (response.body() != null) {
                            //handle response
                            String result = response.body().string();
                            // The bean is not parsed from the server body. It is built from a
                            // fixed status JSON (code 200 gives {"code": 200,"message":
                            // "success"}), and the raw body is attached afterwards through
                            // setHiddenBody.
                            String statusJson = "{\"code\": " + response.code() + ",\"message\": \"success\"}";
                            if (DEBUG) {
                                try {
                                    printJson(new JSONObject(statusJson));
                                } catch (Exception ex) {
                                    logWarn("pa_http_lm_", TAG_CHILD + " requestDirect log response data exception occurs");
                                }
                            }
                            T bean = new Gson().fromJson(statusJson, mClazz);
                            setHiddenBody(bean, result);
                            answered = true;
                            mCallBack.onResponse(constructStatus(response.code(), result, null), bean);
                        } else {
                            throw new TransportException("requestDirect 1 transport fail, response.body() = null");
                        }
                    }
                    // When mCallBack is null, a successful response is only closed, with no
                    // callback and no exception.
                    response.close();
                } else {
                    response.close();
                    throw new TransportException("requestDirect 2 transport fail, " + response.body());
                }
            }
        } catch (Exception e) {
            if (answered) {
                throw (RuntimeException) e;
            }
            throw new TransportException("requestDirect 3 transport fail, " + e.getMessage());
        }
    }

    private void transportDefault() throws TransportException {
        if (DEBUG) {
            logDebug("pa_http_lm_", TAG_CHILD + " transport default begin");
        }
        // Set before the attempt, so a failure status still reports the route that was tried.
        mLastUsedTransport = 0;
        requestDirect(null);//使用系统默认的网络连接
    }

    private void transportWifi() throws TransportException {
        if (DEBUG) {
            logDebug("pa_http_lm_", TAG_CHILD + " transport wifi begin");
        }
        // If Wi-Fi is connected but the register holds no network yet, the factory is null and the
        // request goes out on the default route.
        mLastUsedTransport = 2;
        if (!Transport.getInstance().isWifiConnected()) {
            throw new TransportException("transport wifi fail, wifi not connected");
        } else {
            requestDirect(Transport.getInstance().getWifiNetworkSocketFactory());
        }
    }

    private void transportCellular() throws TransportException {
        if (DEBUG) {
            logDebug("pa_http_lm_", TAG_CHILD + " transport cellular begin");
        }
        // Same as transportWifi, using the cellular state and factory, and recorded as route 1.
        mLastUsedTransport = 1;
        if (!Transport.getInstance().isCellularConnected()) {
            throw new TransportException("transport cellular fail, cellular not connected");
        } else {
            requestDirect(Transport.getInstance().getCellularNetworkSocketFactory());
        }
    }

    /**
     * The bridge builders read URL, headers, fields and tag back from the Bridge after build, so
     * the request sends whatever build left there.
     */
    private Request buildGetRequestOfBridge(Bridge bridge) {
        return new Request.Builder()
                .headers(Headers.of(bridge.getHeaders()))
                .url(bridge.getUrl())
                .tag(bridge.getTag())
                .build();
    }

    private Request buildFormRequestOfBridge(Bridge bridge) {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        Iterator<Map.Entry<String, String>> it = bridge.getFields().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            bodyBuilder.add(entry.getKey(), entry.getValue());
        }
        RequestBody formBody = bodyBuilder.build();
        return new Request.Builder()
                .headers(Headers.of(bridge.getHeaders()))
                .url(bridge.getUrl())
                .post(formBody)
                .tag(bridge.getTag())
                .build();
    }

    private Request buildDeleteRequestOfBridge(Bridge bridge) {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        Iterator<Map.Entry<String, String>> it = bridge.getFields().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            bodyBuilder.add(entry.getKey(), entry.getValue());
        }
        RequestBody formBody = bodyBuilder.build();
        return new Request.Builder()
                .headers(Headers.of(bridge.getHeaders()))
                .url(bridge.getUrl())
                .delete(formBody)
                .tag(bridge.getTag())
                .build();
    }

    private Request buildPutRequestOfBridge(Bridge bridge) {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        Iterator<Map.Entry<String, String>> it = bridge.getFields().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            bodyBuilder.add(entry.getKey(), entry.getValue());
        }
        RequestBody formBody = bodyBuilder.build();
        return new Request.Builder()
                .headers(Headers.of(bridge.getHeaders()))
                .url(bridge.getUrl())
                .put(formBody)
                .tag(bridge.getTag())
                .build();
    }

    /**
     * Copies the request's URL, headers, queries and fields into the bridge and calls build before
     * the builders above read them back. A multipart POST is refused here and, like any other
     * failure before the callback, becomes a TransportException.
     */
    private void requestBridge(Bridge bridge, SocketFactory socketFactory) throws TransportException {
        boolean answered = false;
        try {
            bridge.setUrl(mUrl);
            bridge.setHeaders(mHeaders);
            bridge.setQueries(mQueries);
            bridge.setFields(mFields);
            bridge.build();
            Request request = null;
            if (mMethod.equalsIgnoreCase("GET")) {
                request = buildGetRequestOfBridge(bridge);
            } else if (mMethod.equalsIgnoreCase("POST")) {
                if (isMultipart()) {
                    throw new IllegalArgumentException("req method not support");
                } else {
                    request = buildFormRequestOfBridge(bridge);
                }
            } else if (mMethod.equalsIgnoreCase("DELETE")) {
                request = buildDeleteRequestOfBridge(bridge);
            } else if (mMethod.equalsIgnoreCase("PUT")) {
                request = buildPutRequestOfBridge(bridge);
            } else {
                throw new IllegalArgumentException("req method not support");
            }
            OkHttpClient okHttpClient = getOKHttpClient(socketFactory);
            mCall = okHttpClient.newCall(request);
            Response response = mCall.execute();
            if (DEBUG && response != null) {
                logWarn("pa_http_lm_", TAG_CHILD + " requestBridge log response code : " + response.code());
                logWarn("pa_http_lm_", TAG_CHILD + " requestBridge log response body : " + response.body());
            }
            if (response == null) {
                throw new TransportException("requestBridge 0 transport fail, response = null");
            } else {
                if (response.isSuccessful()) {
                    if (mCallBack != null) {
                        if (response.body() != null) {
                            //handle response
                            bridge.parse(response.body().string());
                            String result = bridge.body();
                            logWarn("pa_http_lm_", TAG_CHILD + " requestBridge log response code : " + result);
                            String statusJson = "{\"code\": " + response.code() + ",\"message\": \"success\"}";
                            if (DEBUG) {
                                try {
                                    printJson(new JSONObject(statusJson));
                                } catch (Exception ex) {
                                    logWarn("pa_http_lm_", TAG_CHILD + " requestBridge log response data exception occurs");
                                }
                            }
                            T bean = new Gson().fromJson(statusJson, mClazz);
                            setHiddenBody(bean, result);
                            answered = true;
                            mCallBack.onResponse(constructStatus(response.code(), result, null), bean);
                        } else {
                            throw new TransportException("requestBridge 1 transport fail, response.body() = null");
                        }
                    }
                    response.close();
                } else {
                    response.close();
                    // Unlike requestDirect, this message carries the HTTP status code.
                    throw new TransportException("requestBridge 2 transport fail, " + response.code());
                }
            }
        } catch (Exception e) {
            if (answered) {
                throw (RuntimeException) e;
            }
            throw new TransportException("requestBridge 3 transport fail, " + e.getMessage());
        }
    }

    private void transportBridge() throws TransportException {
        if (DEBUG) {
            logDebug("pa_http_lm_", TAG_CHILD + " transport bridge begin");
        }
        // Needs a connected Wi-Fi. The current SSID, which may be null, is passed to
        // BridgeAdapter, and a null bridge fails the route.
        if (!Transport.getInstance().isWifiConnected()) {
            throw new TransportException("transport bridge fail, wifi not connected");
        } else {
            Bridge bridge = BridgeAdapter.adapterBridge(Transport.getInstance().getWifiSSID());//SSID of wifi
            if (bridge == null) {
                throw new TransportException("transport bridge fail, adapter bridge fail");
            } else {
                requestBridge(bridge, Transport.getInstance().getWifiNetworkSocketFactory());
            }
        }
    }

    /**
     * Pretty-prints the JSON with an indent of 2 and logs it whole if it fits in CHUNK_SIZE bytes,
     * otherwise in slices; 7000 bytes log as 3000, 3000 and 1000. A JSON error leaves text null,
     * and nothing is logged.
     */
    private void printJson(JSONObject json) {
        String text = null;
        try {
            text = json.toString(2);
        } catch (Exception ex) {
        }
        if (text != null && text.length() != 0) {
            byte[] bytes = text.getBytes();
            int offset = 0;
            int length = bytes.length;
            if (length <= CHUNK_SIZE) {
                logDebug("pa_http_lm_", TAG_CHILD + " response sequence[" + mSequence
                        + "], tag:" + mTag + ", data:" + text);
            } else {
                while (offset < length) {
                    int size = Math.min(length - offset, CHUNK_SIZE);
                    logDebug("pa_http_lm_", TAG_CHILD + " response sequence[" + mSequence
                            + "], tag:" + mTag + ", data:" + new String(bytes, offset, size));
                    offset += size;
                }
            }
        }
    }

    /**
     * Cancels the call held in mCall. An execute blocked on that call then fails with an
     * IOException, which requestDirect or requestBridge turns into a TransportException.
     */
    @Override
    public void doCancel() {
        if (mCall != null) {
            mCall.cancel();
        }
    }

    /**
     * getField finds only public fields, inherited ones included, so the bean type needs a public
     * hiddenBody that accepts a String. Otherwise the exception is swallowed, and the bean arrives
     * without the body.
     */
    private void setHiddenBody(T bean, String body) {
        try {
            Class<?> clazz = bean.getClass();
            Field field = clazz.getField("hiddenBody");
            field.setAccessible(true);
            field.set(bean, body);
        } catch (Exception ex) {
        }
    }
}
