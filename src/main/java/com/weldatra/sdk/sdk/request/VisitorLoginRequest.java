/*
 * Describes a POST to UrlMgr.getVisitorLoginUrl() carrying the three ids and the eight device
 * fields, with no name, password or mobile. The device fields are therefore the only fields here
 * that differ from one device to the next.
 */
package com.weldatra.sdk.sdk.request;

import com.weldatra.sdk.bisnet.PARequest;
import com.weldatra.sdk.net.IRequestCallBack;
import com.weldatra.sdk.net.RequestParameter;
import com.weldatra.sdk.sdk.constant.UrlMgr;
import com.weldatra.sdk.sdk.response.VisitorLoginResponse;

/**
 * 游客接口
 */
public class VisitorLoginRequest extends PARequest<VisitorLoginResponse> {
    @RequestParameter
    public String game_id;
    @RequestParameter
    public String package_id;
    @RequestParameter
    public String channel_id;
    /**
     * Each device field defaults to null; this class neither reads the device nor checks the
     * values it is given.
     */
    @RequestParameter
    public String _mac;
    @RequestParameter
    public String _imei;
    @RequestParameter
    public String _tz;
    @RequestParameter
    public String oaid;
    @RequestParameter
    public String _androidid;
    @RequestParameter
    public String uuid;
    @RequestParameter
    public String _rydevicetype;
    @RequestParameter
    public String _deviceid;

    public VisitorLoginRequest(IRequestCallBack<VisitorLoginResponse> callBack) {
        super(VisitorLoginResponse.class, callBack);
    }

    @Override
    protected String getReqUrl() {
        return UrlMgr.getVisitorLoginUrl();
    }

    @Override
    protected String getReqMethod() {
        return "POST";
    }
}
