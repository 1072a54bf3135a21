/*
 * Describes a POST to UrlMgr.getCheckOrderUrl() whose only parameter is order_no; unlike most
 * requests here it sends no game, package or channel id. Its response type is CheckorderResponse,
 * spelled with a lower-case o.
 */
package com.weldatra.sdk.sdk.request;

import com.weldatra.sdk.bisnet.PARequest;
import com.weldatra.sdk.net.IRequestCallBack;
import com.weldatra.sdk.net.RequestParameter;
import com.weldatra.sdk.sdk.constant.UrlMgr;
import com.weldatra.sdk.sdk.response.CheckorderResponse;

/**
 * 查询支付订单状态接口
 */
public class CheckOrderRequest extends PARequest<CheckorderResponse> {
    @RequestParameter
    public String order_no;

    public CheckOrderRequest(IRequestCallBack<CheckorderResponse> callBack) {
        super(CheckorderResponse.class, callBack);
    }

    @Override
    protected String getReqUrl() {
        return UrlMgr.getCheckOrderUrl();
    }

    @Override
    protected String getReqMethod() {
        return "POST";
    }
}
