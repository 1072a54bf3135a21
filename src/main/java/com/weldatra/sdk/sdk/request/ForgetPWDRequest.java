/*
 * Describes a POST to UrlMgr.getForgetPWDUrl() with the same seven fields as BindPhoneRequest:
 * three ids, name, password, mobile and code. Because the two classes differ only in URL and
 * response type, any change to one field list has to be copied to the other by hand.
 */
package com.weldatra.sdk.sdk.request;

import com.weldatra.sdk.bisnet.PARequest;
import com.weldatra.sdk.net.IRequestCallBack;
import com.weldatra.sdk.net.RequestParameter;
import com.weldatra.sdk.sdk.constant.UrlMgr;
import com.weldatra.sdk.sdk.response.ForgetPWDResponse;

/**
 * 用户手机号找回密码接口
 */
public class ForgetPWDRequest extends PARequest<ForgetPWDResponse> {
    @RequestParameter
    public String game_id;
    @RequestParameter
    public String package_id;
    @RequestParameter
    public String channel_id;
    @RequestParameter
    public String name;
    /**
     * There is no old-password field here, unlike ChangePWDRequest.
     */
    @RequestParameter
    public String password;
    @RequestParameter
    public String mobile;
    @RequestParameter
    public String code;

    public ForgetPWDRequest(IRequestCallBack<ForgetPWDResponse> callBack) {
        super(ForgetPWDResponse.class, callBack);
    }

    @Override
    protected String getReqUrl() {
        return UrlMgr.getForgetPWDUrl();
    }

    @Override
    protected String getReqMethod() {
        return "POST";
    }
}
