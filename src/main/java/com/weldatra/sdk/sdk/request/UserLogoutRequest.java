/*
 * Describes a DELETE to UrlMgr.getUserLogoutUrl() with no parameters of its own. Like
 * RefreshTokenRequest it fixes only the URL, the method and the response type.
 */
package com.weldatra.sdk.sdk.request;

import com.weldatra.sdk.bisnet.PARequest;
import com.weldatra.sdk.net.IRequestCallBack;
import com.weldatra.sdk.sdk.constant.UrlMgr;
import com.weldatra.sdk.sdk.response.UserLogoutResponse;

/**
 * 注销登录接口
 */
public class UserLogoutRequest extends PARequest<UserLogoutResponse> {

    public UserLogoutRequest(IRequestCallBack<UserLogoutResponse> callBack) {
        super(UserLogoutResponse.class, callBack);
    }

    @Override
    protected String getReqUrl() {
        return UrlMgr.getUserLogoutUrl();
    }

    @Override
    protected String getReqMethod() {
        return "DELETE";
    }
}
