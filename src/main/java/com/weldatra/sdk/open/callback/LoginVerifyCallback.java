package com.weldatra.sdk.open.callback;

/**
 * Result of checking a login with the game's own server.
 */
public interface LoginVerifyCallback extends ICallback {
    /**
     * Receives the outcome of the check as a single string.
     */
    void onFinish(String result);
}
