/*
 * Describes a GET to UrlMgr.getActiveUrl() carrying the three ids plus ip, system and the device
 * identifiers _androidid, uuid, _imei and oaid. It is one of three requests built on NORPARequest
 * with a NORIRequestCallBack rather than on PARequest, the others being the two payment requests.
 */
package com.weldatra.sdk.sdk.request;

import com.weldatra.sdk.net.RequestParameter;
import com.weldatra.sdk.nornet.NORIRequestCallBack;
import com.weldatra.sdk.nornet.NORPARequest;
import com.weldatra.sdk.sdk.constant.UrlMgr;
import com.weldatra.sdk.sdk.response.GetActiveResponse;

/**
 * <p>
 * 传入参数：game_id    package_id   channel_id   system *
 */

public class GetActiveRequest extends NORPARequest<GetActiveResponse> {
    @RequestParameter
    public String game_id;
    @RequestParameter
    public String package_id;
    @RequestParameter
    public String channel_id;
    @RequestParameter
    public String ip;//IP地址
    @RequestParameter
    public String system;//操作系统
    /**
     * The device identifier fields have no default and are not filled by this class; any left
     * unset stay null.
     */
    @RequestParameter
    public String _androidid;
    @RequestParameter
    public String uuid;
    @RequestParameter
    public String _imei;
    @RequestParameter
    public String oaid;


    public GetActiveRequest(NORIRequestCallBack<GetActiveResponse> callBack) {
        super(GetActiveResponse.class, callBack);
    }

    @Override
    protected String getReqUrl() {
        return UrlMgr.getActiveUrl();
    }

    @Override
    protected String getReqMethod() {
        return "GET";
    }
}
