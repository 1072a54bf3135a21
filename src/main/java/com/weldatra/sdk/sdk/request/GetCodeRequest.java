/*
 * Describes a POST to UrlMgr.getPhoneCodeUrl() carrying the three ids, the mobile number and
 * getCodeType. getCodeType is the only camel-case parameter name among these requests.
 */
package com.weldatra.sdk.sdk.request;

import com.weldatra.sdk.bisnet.PARequest;
import com.weldatra.sdk.net.IRequestCallBack;
import com.weldatra.sdk.net.RequestParameter;
import com.weldatra.sdk.sdk.constant.UrlMgr;
import com.weldatra.sdk.sdk.response.GetCodeResponse;

/**
 * 发送短信验证码接口
 */
public class GetCodeRequest extends PARequest<GetCodeResponse> {
    @RequestParameter
    public String game_id;
    @RequestParameter
    public String package_id;
    @RequestParameter
    public String channel_id;
    @RequestParameter
    public String mobile;
    /**
     * getCodeType is a free string; nothing in this class limits which values it may hold.
     */
    @RequestParameter
    public String getCodeType;

    public GetCodeRequest(IRequestCallBack<GetCodeResponse> callBack) {
        super(GetCodeResponse.class, callBack);
    }

    @Override
    protected String getReqUrl() {
        return UrlMgr.getPhoneCodeUrl();
    }

    @Override
    protected String getReqMethod() {
        return "POST";
    }
}
