/*
 * Describes a POST to UrlMgr.getUserLoginUrl() carrying the three ids plus the name and password
 * strings. The response class and callback go to PARequest.
 */
package com.weldatra.sdk.sdk.request;

import com.weldatra.sdk.bisnet.PARequest;
import com.weldatra.sdk.net.IRequestCallBack;
import com.weldatra.sdk.net.RequestParameter;
import com.weldatra.sdk.sdk.constant.UrlMgr;
import com.weldatra.sdk.sdk.response.UserLoginResponse;

/**
 * 登录接口
 */
public class UserLoginRequest extends PARequest<UserLoginResponse> {
    @RequestParameter
    public String game_id;
    @RequestParameter
    public String package_id;
    @RequestParameter
    public String channel_id;
    @RequestParameter
    public String name;
    @RequestParameter
    public String password;

    /**
     * The constructor sets no field; name and password stay null until the caller assigns them.
     */
    public UserLoginRequest(IRequestCallBack<UserLoginResponse> callBack) {
        super(UserLoginResponse.class, callBack);
    }

    @Override
    protected String getReqUrl() {
        return UrlMgr.getUserLoginUrl();
    }

    @Override
    protected String getReqMethod() {
        return "POST";
    }
}
