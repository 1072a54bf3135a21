package com.weldatra.sdk.net.bridge;

import java.util.Map;

/**
 * A relay that a request may be sent through on a known Wi-Fi: it takes the request's parts, may
 * rewrite them in build(), and unwraps the relayed reply in parse(). This one passes all through.
 */
public class Bridge {
    private String url;
    private Map<String, String> headers;
    private Map<String, String> queries;
    private Map<String, String> fields;
    private String body;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setQueries(Map<String, String> queries) {
        this.queries = queries;
    }

    public void setFields(Map<String, String> fields) {
        this.fields = fields;
    }

    /**
     * Hook for subclasses to rewrite url, headers and fields before sending. Here nothing changes.
     */
    public void build() {
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getFields() {
        return fields;
    }

    /**
     * The tag is the url itself.
     */
    public Object getTag() {
        return url;
    }

    /**
     * Keeps the raw body unchanged. body() returns null until parse has run.
     */
    public void parse(String rawBody) {
        body = rawBody;
    }

    public String body() {
        return body;
    }
}
