/*
 * Wraps two order requests, the order check and the payment-status report, as lazy Observables:
 * each subscription builds and executes a fresh request and relays its callback as Rx events. Both
 * carry only a bearer token header, with no sign header like the one the other login models
 * compute.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.net.BaseStatus;
import com.weldatra.sdk.net.IRequestCallBack;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.request.CheckOrderRequest;
import com.weldatra.sdk.sdk.request.ReportOrderStatusRequest;
import com.weldatra.sdk.sdk.response.CheckorderResponse;
import com.weldatra.sdk.sdk.response.ReportOrderStatusResponse;

import rx.Observable;
import rx.Subscriber;

public class CheckorderModel implements CheckorderContract.Model {

    @Override
    public Observable<CheckorderResponse> requestCheckOrder(final String tag, final String order_no, final String reserved) {
        return Observable.create(new Observable.OnSubscribe<CheckorderResponse>() {
            @Override
            public void call(final Subscriber<? super CheckorderResponse> subscriber) {
                CheckOrderRequest request = new CheckOrderRequest(new IRequestCallBack<CheckorderResponse>() {

                    @Override
                    public void onResponse(BaseStatus status, CheckorderResponse response) {

                        // Nothing is delivered after unsubscribe. Success emits one response and
                        // completes; failure forwards the status throwable.
                        if (!subscriber.isUnsubscribed()) {
                            if (status.isSuccessful()) {
                                subscriber.onNext(response);
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(status.getThrowable());
                            }
                        }

                    }
                });
                // The token is read from MCHApiFactory at subscription time. Since no signature
                // depends on the fields, the header can be set before order_no.
                request.addHead("Authorization", "Bearer " + MCHApiFactory.getMCApi().getToken());

                request.order_no = order_no;

                request.tag(tag);
                request.exec();
            }
        });
    }

    @Override
    public Observable<ReportOrderStatusResponse> reportOrderStatus(final String tag, final String order_no, final String payWay, final String success, final String reportFrom) {
        // Reports an order's payment outcome; the report is sent only when subscribed, once per
        // subscription.
        return Observable.create(new Observable.OnSubscribe<ReportOrderStatusResponse>() {
            @Override
            public void call(final Subscriber<? super ReportOrderStatusResponse> subscriber) {
                ReportOrderStatusRequest request = new ReportOrderStatusRequest(new IRequestCallBack<ReportOrderStatusResponse>() {

                    @Override
                    public void onResponse(BaseStatus status, ReportOrderStatusResponse response) {

                        // Same relay as the order check: a cancelled subscriber gets nothing, and
                        // success emits once and then completes.
                        if (!subscriber.isUnsubscribed()) {
                            if (status.isSuccessful()) {
                                subscriber.onNext(response);
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(status.getThrowable());
                            }
                        }

                    }
                });

                request.addHead("Authorization", "Bearer " + MCHApiFactory.getMCApi().getToken());

                // The arguments are copied as given: payWay into pay_ways, success into pay_status
                // and reportFrom into report_from.
                request.order_no = order_no;
                request.pay_ways = payWay;
                request.pay_status = success;
                request.report_from = reportFrom;

                // The tag is attached before exec sends the request.
                request.tag(tag);
                request.exec();
            }
        });
    }
}
