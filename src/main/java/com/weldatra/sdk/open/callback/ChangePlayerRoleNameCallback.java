/*
 * A one-method ICallback that passes its result as one string.
 */
package com.weldatra.sdk.open.callback;

public interface ChangePlayerRoleNameCallback extends ICallback {
    void callback(String data);
}
