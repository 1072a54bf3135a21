/*
 * Describes a POST to UrlMgr.getBindPhoneUrl() carrying game, package and channel ids plus name,
 * password, mobile and code. It has the same seven fields as ForgetPWDRequest, so only the URL and
 * response type tell the two apart, and a field added to one is not picked up by the other.
 */
package com.weldatra.sdk.sdk.request;

import com.weldatra.sdk.bisnet.PARequest;
import com.weldatra.sdk.net.IRequestCallBack;
import com.weldatra.sdk.net.RequestParameter;
import com.weldatra.sdk.sdk.constant.UrlMgr;
import com.weldatra.sdk.sdk.response.BindPhoneResponse;

/**
 * 绑定手机接口
 */
public class BindPhoneRequest extends PARequest<BindPhoneResponse> {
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
    @RequestParameter
    public String mobile;
    @RequestParameter
    public String code;

    /**
     * Only the response class and callback go to PARequest; every field stays null until the
     * caller assigns it.
     */
    public BindPhoneRequest(IRequestCallBack<BindPhoneResponse> callBack) {
        super(BindPhoneResponse.class, callBack);
    }

    @Override
    protected String getReqUrl() {
        return UrlMgr.getBindPhoneUrl();
    }

    @Override
    protected String getReqMethod() {
        return "POST";
    }
}
