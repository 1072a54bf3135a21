/*
 * Describes a PUT to UrlMgr.getRefreshTokenUrl() with no @RequestParameter fields at all. This
 * class contributes only the URL, the PUT method and the RefreshTokenResponse type.
 */
package com.weldatra.sdk.sdk.request;

import com.weldatra.sdk.bisnet.PARequest;
import com.weldatra.sdk.net.IRequestCallBack;
import com.weldatra.sdk.sdk.constant.UrlMgr;
import com.weldatra.sdk.sdk.response.RefreshTokenResponse;

/**
 * 刷新用户token接口
 */
public class RefreshTokenRequest extends PARequest<RefreshTokenResponse> {

    public RefreshTokenRequest(IRequestCallBack<RefreshTokenResponse> callBack) {
        super(RefreshTokenResponse.class, callBack);
    }

    @Override
    protected String getReqUrl() {
        return UrlMgr.getRefreshTokenUrl();
    }

    @Override
    protected String getReqMethod() {
        return "PUT";
    }
}
