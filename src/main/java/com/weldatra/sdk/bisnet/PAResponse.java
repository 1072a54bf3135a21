/*
 * Holds a response code and message as plain fields; code() parses the code text and returns 0
 * when it is null or not a number, so isOK() and expire() are then both false.
 */
package com.weldatra.sdk.bisnet;

import com.weldatra.sdk.log.Lg;

import java.io.Serializable;
import java.net.HttpURLConnection;

public class PAResponse implements Serializable {

    public String code;
    public String message;

    public boolean isOK() {
        return (code() == HttpURLConnection.HTTP_OK);
    }

    public int code() {
        if (code != null) {
            try {
                return Integer.valueOf(code);
            } catch (NumberFormatException e) {
                Lg.e("", e);
            }
        }
        return 0;
    }

    public String msg() {
        return message;
    }

    public boolean expire() {
        return code() == 602;
    }

}
