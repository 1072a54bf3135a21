/*
 * Describes a POST to UrlMgr.getCheckIdCardUrl() carrying the three id fields plus real_name and
 * real_num. Beyond choosing URL and method it has no logic of its own.
 */
package com.weldatra.sdk.sdk.request;

import com.weldatra.sdk.bisnet.PARequest;
import com.weldatra.sdk.net.IRequestCallBack;
import com.weldatra.sdk.net.RequestParameter;
import com.weldatra.sdk.sdk.constant.UrlMgr;
import com.weldatra.sdk.sdk.response.CheckIdCardResponse;

/**
 * 用户实名认证接口
 */
public class CheckIdCardRequest extends PARequest<CheckIdCardResponse> {
    @RequestParameter
    public String game_id;
    @RequestParameter
    public String package_id;
    @RequestParameter
    public String channel_id;
    /**
     * real_name and real_num are plain strings with no format check in this class, so any checking
     * of the name or number must happen before they are assigned.
     */
    @RequestParameter
    public String real_name;
    @RequestParameter
    public String real_num;

    public CheckIdCardRequest(IRequestCallBack<CheckIdCardResponse> callBack) {
        super(CheckIdCardResponse.class, callBack);
    }

    @Override
    protected String getReqUrl() {
        return UrlMgr.getCheckIdCardUrl();
    }

    @Override
    protected String getReqMethod() {
        return "POST";
    }
}
