/*
 * A one-method ICallback that hands a result over as a string.
 */
package com.weldatra.sdk.open.callback;

public interface ChangePlayerLevelCallback extends ICallback {
    void callback(String data);
}
