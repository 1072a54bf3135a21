/*
 * Describes a POST to UrlMgr.getPhoneRegisterUrl() carrying mobile, code and password together
 * with the three ids and eight device fields: _mac, _imei, _tz, oaid, _androidid, uuid,
 * _rydevicetype and _deviceid. The same eight device fields, with the same names, appear in
 * UserRegisterRequest and VisitorLoginRequest, so code that fills them can treat all three alike.
 */
package com.weldatra.sdk.sdk.request;

import com.weldatra.sdk.bisnet.PARequest;
import com.weldatra.sdk.net.IRequestCallBack;
import com.weldatra.sdk.net.RequestParameter;
import com.weldatra.sdk.sdk.constant.UrlMgr;
import com.weldatra.sdk.sdk.response.PhoneRegisterResponse;

/**
 * 手机号注册接口
 */
public class PhoneRegisterRequest extends PARequest<PhoneRegisterResponse> {
    @RequestParameter
    public String game_id;
    @RequestParameter
    public String package_id;
    @RequestParameter
    public String channel_id;
    @RequestParameter
    public String code;
    @RequestParameter
    public String mobile;
    @RequestParameter
    public String password;
    /**
     * The eight device fields from here down are independent strings; this class requires none of
     * them, and unset ones stay null.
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

    public PhoneRegisterRequest(IRequestCallBack<PhoneRegisterResponse> callBack) {
        super(PhoneRegisterResponse.class, callBack);
    }

    @Override
    protected String getReqUrl() {
        return UrlMgr.getPhoneRegisterUrl();
    }

    @Override
    protected String getReqMethod() {
        return "POST";
    }
}
