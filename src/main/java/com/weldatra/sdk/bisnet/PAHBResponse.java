/*
 * Wraps a response whose status sits in a header map: code() parses the "code" entry into an int,
 * and isOK() and expire() compare that int, so a missing or unparsable code reads as 0 and makes
 * both false.
 */
package com.weldatra.sdk.bisnet;

import com.weldatra.sdk.log.Lg;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.Map;

public class PAHBResponse implements Serializable {

    protected static final String TAG = "lm_";

    public Map<String, Object> header;
    public Object body;

    public boolean isOK() {
        return (code() == HttpURLConnection.HTTP_OK);
    }

    public int code() {
        if (header != null) {
            // The entry is cast to String, so header values must be text; only a failed parse is
            // caught and logged before falling through to 0.
            String code = (String) header.get("code");
            if (code != null) {
                try {
                    return Integer.valueOf(code);
                } catch (NumberFormatException e) {
                    Lg.w(TAG, e);
                }
            }
        }
        return 0;
    }

    public String msg() {
        return header != null ? (String) header.get("msg") : null;
    }

    public boolean expire() {
        return code() == 602;
    }

    /**
     * Null both for a missing body and for a body of any non-String type.
     */
    public String bodyString() {
        if (body != null && body instanceof String) {
            return (String) body;
        }
        return null;
    }

}
