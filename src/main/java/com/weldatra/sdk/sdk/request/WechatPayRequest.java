/*
 * Describes a POST to UrlMgr.getWechatPayUrl() with the same five fields as AlipayRequest; the two
 * differ only in URL and response type. Both extend NORPARequest and take a NORIRequestCallBack,
 * not the PARequest pair used by the account requests.
 */
package com.weldatra.sdk.sdk.request;

import com.weldatra.sdk.net.RequestParameter;
import com.weldatra.sdk.nornet.NORIRequestCallBack;
import com.weldatra.sdk.nornet.NORPARequest;
import com.weldatra.sdk.sdk.constant.UrlMgr;
import com.weldatra.sdk.sdk.response.WechatPayResponse;

/**
 * 微信支付
 */
public class WechatPayRequest extends NORPARequest<WechatPayResponse> {
    @RequestParameter
    public String game_id;
    @RequestParameter
    public String package_id;
    @RequestParameter
    public String channel_id;
    @RequestParameter
    public String game_extend;//透传参数
    /**
     * amount is a string, so this class does no numeric check.
     */
    @RequestParameter
    public String amount;

    public WechatPayRequest(NORIRequestCallBack<WechatPayResponse> callBack) {
        super(WechatPayResponse.class, callBack);
    }

    @Override
    protected String getReqUrl() {
        return UrlMgr.getWechatPayUrl();
    }

    @Override
    protected String getReqMethod() {
        return "POST";
    }

}
