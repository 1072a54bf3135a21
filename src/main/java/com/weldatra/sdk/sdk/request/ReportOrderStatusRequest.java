/*
 * Describes a POST to UrlMgr.getReportOrderStatusUrl() carrying order_no, pay_ways, pay_status,
 * amount and report_from, all as strings. Like CheckOrderRequest it is keyed on order_no and sends
 * no game, package or channel id.
 */
package com.weldatra.sdk.sdk.request;

import com.weldatra.sdk.bisnet.PARequest;
import com.weldatra.sdk.net.IRequestCallBack;
import com.weldatra.sdk.net.RequestParameter;
import com.weldatra.sdk.sdk.constant.UrlMgr;
import com.weldatra.sdk.sdk.response.ReportOrderStatusResponse;

public class ReportOrderStatusRequest extends PARequest<ReportOrderStatusResponse> {

    @RequestParameter
    public String order_no;//充值订单号
    @RequestParameter
    public String pay_ways;//充值方式
    @RequestParameter
    public String pay_status;//充值状态
    /**
     * amount is a string here, so this class does no numeric check or rounding.
     */
    @RequestParameter
    public String amount;//充值金额
    @RequestParameter
    public String report_from;//上报来源

    public ReportOrderStatusRequest(IRequestCallBack<ReportOrderStatusResponse> callBack) {
        super(ReportOrderStatusResponse.class, callBack);
    }

    @Override
    protected String getReqUrl() {
        return UrlMgr.getReportOrderStatusUrl();
    }

    @Override
    protected String getReqMethod() {
        return "POST";
    }


}
