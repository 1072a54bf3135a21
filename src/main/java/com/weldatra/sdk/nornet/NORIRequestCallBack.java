/*
 * Callback taking an NORBaseStatus and the response bean.
 */
package com.weldatra.sdk.nornet;

public interface NORIRequestCallBack<T> {
    void onResponse(NORBaseStatus status, T response);
}
