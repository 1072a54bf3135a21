/*
 * Describes a POST to UrlMgr.getUserTimeUrl() carrying only game_id, package_id and channel_id. It
 * sends the same three fields as UserInfoRequest, but by POST rather than GET.
 */
package com.weldatra.sdk.sdk.request;

import com.weldatra.sdk.bisnet.PARequest;
import com.weldatra.sdk.net.IRequestCallBack;
import com.weldatra.sdk.net.RequestParameter;
import com.weldatra.sdk.sdk.constant.UrlMgr;
import com.weldatra.sdk.sdk.response.UserTimeResponse;

/**
 * 获取当前时间戳接口
 */
public class UserTimeRequest extends PARequest<UserTimeResponse> {
    @RequestParameter
    public String game_id;
    @RequestParameter
    public String package_id;
    @RequestParameter
    public String channel_id;

    public UserTimeRequest(IRequestCallBack<UserTimeResponse> callBack) {
        super(UserTimeResponse.class, callBack);
    }

    @Override
    protected String getReqUrl() {
        return UrlMgr.getUserTimeUrl();
    }

    @Override
    protected String getReqMethod() {
        return "POST";
    }
}
