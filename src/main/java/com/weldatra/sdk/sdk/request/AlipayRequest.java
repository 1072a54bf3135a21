/*
 * Describes one POST call whose parameters are the five public @RequestParameter strings, with the
 * URL read from UrlMgr.getAlipayUrl() each time getReqUrl() runs. Unlike most requests here it
 * extends NORPARequest and takes a NORIRequestCallBack instead of the PARequest pair.
 */
package com.weldatra.sdk.sdk.request;

import com.weldatra.sdk.net.RequestParameter;
import com.weldatra.sdk.nornet.NORIRequestCallBack;
import com.weldatra.sdk.nornet.NORPARequest;
import com.weldatra.sdk.sdk.constant.UrlMgr;
import com.weldatra.sdk.sdk.response.AlipayResponse;

/**
 * 支付宝支付
 */
public class AlipayRequest extends NORPARequest<AlipayResponse> {
    @RequestParameter
    public String game_id;
    @RequestParameter
    public String package_id;
    @RequestParameter
    public String channel_id;
    @RequestParameter
    public String game_extend;
    @RequestParameter
    public String amount;

    /**
     * The constructor sets no field, so each parameter stays null until the caller assigns it.
     */
    public AlipayRequest(NORIRequestCallBack<AlipayResponse> callBack) {
        super(AlipayResponse.class, callBack);
    }

    @Override
    protected String getReqUrl() {
        return UrlMgr.getAlipayUrl();
    }

    @Override
    protected String getReqMethod() {
        return "POST";
    }
}
