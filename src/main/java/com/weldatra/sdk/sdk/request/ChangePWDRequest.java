/*
 * Describes a POST to UrlMgr.getChangePWDUrl() carrying the three id fields, the account name, and
 * the old and new passwords as separate @RequestParameter strings. The constructor hands
 * ChangePWDResponse.class and the callback to PARequest, so this class keeps no state beyond its
 * public fields.
 */
package com.weldatra.sdk.sdk.request;

import com.weldatra.sdk.bisnet.PARequest;
import com.weldatra.sdk.net.IRequestCallBack;
import com.weldatra.sdk.net.RequestParameter;
import com.weldatra.sdk.sdk.constant.UrlMgr;
import com.weldatra.sdk.sdk.response.ChangePWDResponse;

/**
 * 用户修改密码接口
 */
public class ChangePWDRequest extends PARequest<ChangePWDResponse> {
    @RequestParameter
    public String game_id;
    @RequestParameter
    public String package_id;
    @RequestParameter
    public String channel_id;
    @RequestParameter
    public String name;
    /**
     * Kept as a separate field from newpassword so both values go out in the same request.
     */
    @RequestParameter
    public String oldpassword;
    @RequestParameter
    public String newpassword;

    public ChangePWDRequest(IRequestCallBack<ChangePWDResponse> callBack) {
        super(ChangePWDResponse.class, callBack);
    }

    @Override
    protected String getReqUrl() {
        return UrlMgr.getChangePWDUrl();
    }

    @Override
    protected String getReqMethod() {
        return "POST";
    }
}
