/*
 * Describes a GET to UrlMgr.getUserInfoUrl() whose only parameters are game_id, package_id and
 * channel_id. No field names a user, so nothing in this class selects which account's details come
 * back.
 */
package com.weldatra.sdk.sdk.request;

import com.weldatra.sdk.bisnet.PARequest;
import com.weldatra.sdk.net.IRequestCallBack;
import com.weldatra.sdk.net.RequestParameter;
import com.weldatra.sdk.sdk.constant.UrlMgr;
import com.weldatra.sdk.sdk.response.UserInfoResponse;

public class UserInfoRequest extends PARequest<UserInfoResponse> {

    @RequestParameter
    public String game_id;
    @RequestParameter
    public String package_id;
    @RequestParameter
    public String channel_id;

    public UserInfoRequest(IRequestCallBack<UserInfoResponse> callBack) {
        super(UserInfoResponse.class, callBack);
    }

    @Override
    protected String getReqUrl() {
        return UrlMgr.getUserInfoUrl();
    }

    @Override
    protected String getReqMethod() {
        return "GET";
    }
}
