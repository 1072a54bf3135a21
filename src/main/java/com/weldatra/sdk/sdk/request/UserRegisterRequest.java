/*
 * Describes a POST to UrlMgr.getUserRegisterUrl() carrying the three ids, name and password, plus
 * the same eight device fields as PhoneRegisterRequest. The two register requests differ only in
 * name versus mobile and code, so device data can be filled into both the same way.
 */
package com.weldatra.sdk.sdk.request;

import com.weldatra.sdk.bisnet.PARequest;
import com.weldatra.sdk.net.IRequestCallBack;
import com.weldatra.sdk.net.RequestParameter;
import com.weldatra.sdk.sdk.constant.UrlMgr;
import com.weldatra.sdk.sdk.response.UserRegisterResponse;

/**
 * 账号注册接口
 */
public class UserRegisterRequest extends PARequest<UserRegisterResponse> {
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
    /**
     * From _mac on, the fields repeat the device set of PhoneRegisterRequest and
     * VisitorLoginRequest name for name; a rename here must be made in all three.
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

    public UserRegisterRequest(IRequestCallBack<UserRegisterResponse> callBack) {
        super(UserRegisterResponse.class, callBack);
    }

    @Override
    protected String getReqUrl() {
        return UrlMgr.getUserRegisterUrl();
    }

    @Override
    protected String getReqMethod() {
        return "POST";
    }
}
