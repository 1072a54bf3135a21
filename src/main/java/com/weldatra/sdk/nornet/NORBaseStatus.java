/*
 * Holds the outcome of a request: a numeric code, message and optional throwable fixed at
 * construction, plus tag and transport values set afterwards through setters. isSuccessful
 * classifies the code, and toString joins every field into one line.
 */
package com.weldatra.sdk.nornet;

public class NORBaseStatus {
    private int code;
    private String msg;
    private Throwable throwable;
    private String tag;
    private int transport;
    private int lastUsedTransport;

    public NORBaseStatus(int code, String msg, Throwable throwable) {
        this.code = code;
        this.msg = msg;
        this.throwable = throwable;
    }

    public int code() {
        return this.code;
    }

    public String message() {
        return this.msg;
    }

    public Throwable getThrowable() {
        return this.throwable;
    }

    /**
     * Only codes from 200 to 299 count as success, so 204 gives true while 199 and 300 give false.
     */
    public boolean isSuccessful() {
        return this.code >= 200 && this.code < 300;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getTransport() {
        return transport;
    }

    public void setTransport(int transport) {
        this.transport = transport;
    }

    /**
     * Transport fields stay 0 until their setters are called, and toString then prints 0 for them.
     */
    public int getLastUsedTransport() {
        return lastUsedTransport;
    }

    public void setLastUsedTransport(int lastUsedTransport) {
        this.lastUsedTransport = lastUsedTransport;
    }

    @Override
    public String toString() {
        return "tag:" + tag
                + ", code:" + code
                + ", msg:" + msg
                + ", throwable:" + throwable
                + ", transport:" + transport
                + ", last used transport:" + lastUsedTransport;
    }

}
