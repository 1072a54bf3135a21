/*
 * exec fixes the request step by step: url and method from the subclass hooks, then default
 * headers, proxy and timeouts. Next it adds the public @RequestParameter fields, as query entries
 * for GET or as form fields otherwise. It then appends the query to the url and numbers the
 * request before doExec sends it. Callers may add headers, queries and a tag before exec;
 * subclasses supply the sending and cancelling.
 */
package com.weldatra.sdk.nornet;

import android.util.Log;

import com.weldatra.sdk.net.RequestParameter;

import java.io.File;
import java.lang.reflect.Field;
import java.net.SocketAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Request base: collects url, method, headers and the @RequestParameter fields, then hands over
 * to doExec. exec() runs synchronously on the calling thread.
 */
public abstract class NORBaseRequest<T> {
    /**
     * Gates every log call here; it is off by default, so nothing is written.
     */
    public static boolean DEBUG = false;

    /**
     * Shared by all requests in the process; each exec takes the next number, which appears in the
     * response log.
     */
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    protected String TAG_CHILD = getClass().getSimpleName();
    protected NORIRequestCallBack<T> mCallBack;
    protected Class<T> mClazz;
    protected String mTag;
    protected String mMethod;
    protected String mUrl;
    protected Map<String, String> mHeaders = new HashMap<>();
    protected Map<String, String> mFields = new HashMap<>();
    protected Map<String, String> mQueries = new HashMap<>();
    protected List<Part> mParts = new ArrayList<>();
    protected List<FilePart> mFileParts = new ArrayList<>();
    /**
     * 0 default network; 1 cellular, 2 Wi-Fi, 3 default then cellular then bridge.
     */
    protected int mTransport = 0;
    protected int mLastUsedTransport;
    protected boolean mSupportBridge = false;
    protected SocketAddress mProxyAddress;
    /**
     * -1 means keep the client's default, which is how OkHttpUtils.adapterClient reads it.
     */
    protected int mConnectTimeout = -1;
    protected int mSocketTimeout = -1;
    protected int mSequence;

    public static class Part {
        public String name;
        public String value;
    }

    public static class FilePart {
        public String name;
        public String filename;
        public String mime;
        public File file;
    }

    public NORBaseRequest(Class<T> clazz, NORIRequestCallBack<T> callBack) {
        mClazz = clazz;
        mCallBack = callBack;
    }

    protected abstract String getReqUrl();

    protected abstract String getReqMethod();

    protected abstract void doExec();

    public abstract void doCancel();

    protected boolean isMultipart() {
        return !mParts.isEmpty() || !mFileParts.isEmpty();
    }

    /**
     * Hook that runs inside exec after url and method are set and before doExec; subclasses add
     * their headers here with addHead.
     */
    protected void setDefaultReqHeader() {
    }

    protected SocketAddress getProxyAddress() {
        return null;
    }

    protected int getConnectTimeout() {
        return -1;
    }

    protected int getSocketTimeout() {
        return -1;
    }

    public void tag(String tag) {
        mTag = tag;
    }

    public void addHead(String key, String value) {
        mHeaders.put(key, value);
    }

    public void addHeads(Map<String, String> headers) {
        mHeaders.putAll(headers);
    }

    public void addQuery(String key, String value) {
        mQueries.put(key, value);
    }

    public void exec() {
        mUrl = getReqUrl();
        mMethod = getReqMethod();
        setDefaultReqHeader();
        mProxyAddress = getProxyAddress();
        mConnectTimeout = getConnectTimeout();
        mSocketTimeout = getSocketTimeout();
        boolean get = "GET".equalsIgnoreCase(mMethod);
        // getFields returns only public fields, inherited ones included, so private or protected
        // fields are never sent.
        for (Field field : getClass().getFields()) {
            if (field.isAnnotationPresent(RequestParameter.class)) {
                try {
                    Object value = field.get(this);
                    // Null values are left out; others are stored via String.valueOf, so an int 3
                    // becomes "3".
                    if (value != null) {
                        (get ? mQueries : mFields).put(field.getName(), String.valueOf(value));
                    }
                } catch (IllegalAccessException e) {
                    // An unreadable field is logged and skipped; the other fields still go out.
                    logWarn(TAG_CHILD, "field " + field.getName(), e);
                }
            }
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : mQueries.entrySet()) {
            // Null values added through addQuery are dropped here.
            if (entry.getValue() != null) {
                query.append(query.length() == 0 ? "" : "&").append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            }
        }
        if (query.length() > 0) {
            mUrl += (mUrl.contains("?") ? "&" : "?") + query;
        }
        // Numbered just before doExec, so the sequence shown in the response log belongs to this
        // exec.
        mSequence = SEQUENCE.incrementAndGet();
        doExec();
    }

    private static String encode(String s) {
        try {
            // Java always supports UTF-8, so the raw-text fallback only guards the checked
            // exception.
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    protected void logWarn(String tag, String msg) {
        if (DEBUG) {
            Log.w(tag, msg);
        }
    }

    protected void logWarn(String tag, String msg, Throwable t) {
        if (DEBUG) {
            Log.w(tag, msg, t);
        }
    }

    protected void logDebug(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }
}
