/*
 * Declares the roles for checking an order and reporting its payment status. The model and
 * presenter each offer both calls. The view has a single order-result callback and, unlike the
 * other login contracts, no ShowMsg.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.sdk.mvp.IContract;
import com.weldatra.sdk.sdk.mvp.IModel;
import com.weldatra.sdk.sdk.mvp.IPresenter;
import com.weldatra.sdk.sdk.mvp.IView;
import com.weldatra.sdk.sdk.response.CheckorderResponse;
import com.weldatra.sdk.sdk.response.ReportOrderStatusResponse;

import rx.Observable;
import rx.Subscription;

public interface CheckorderContract extends IContract {

    interface Model extends IModel {
        Observable<CheckorderResponse> requestCheckOrder(final String tag, final String order_no, final String reserved);
        /**
         * All status values are passed as strings, including success.
         */
        Observable<ReportOrderStatusResponse> reportOrderStatus(final String tag, final String order_no, final String payWay, final String success, final String reportFrom);
    }

    interface View extends IView {
        void showOrderResult(String result, final String order_no, final String reserved);
    }

    interface Presenter extends IPresenter<View> {
        Subscription requestCheckOrder(final String tag, final String order_no, final String reserved);
        /**
         * Returns the Subscription so the caller can cancel the report.
         */
        Subscription reportOrderStatus(final String tag, final String order_no, final String payWay, final String success, final String reportFrom);
    }
}
