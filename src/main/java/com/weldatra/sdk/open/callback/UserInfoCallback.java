/*
 * An ICallback through which the SDK delivers a LoginResult object.
 */
package com.weldatra.sdk.open.callback;

import com.weldatra.sdk.open.bean.LoginResult;

/**
 * Login result callback.
 */
public interface UserInfoCallback extends ICallback {
    void onFinish(LoginResult result);
}
