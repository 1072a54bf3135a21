/*
 * Checks an order's status and reports an order status through CheckorderModel, each as an RxJava
 * subscription. The model's observable is subscribed on the io scheduler and its results are
 * delivered on the Android main thread. requestCheckOrder turns every outcome into exactly one
 * View.showOrderResult call: the server's order_status when the response is OK and carries data,
 * and "0" otherwise. reportOrderStatus only logs what comes back and does not call the view. Both
 * methods return the Subscription, so the caller can unsubscribe to stop callbacks.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.log.Lg;
import com.weldatra.sdk.sdk.mvp.BasePresenter;
import com.weldatra.sdk.sdk.response.CheckorderResponse;
import com.weldatra.sdk.sdk.response.ReportOrderStatusResponse;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CheckorderPresenter extends BasePresenter<CheckorderContract.View, CheckorderContract.Model>
        implements CheckorderContract.Presenter {

    private static final String TAG = "CheckorderPresenter ";
    private final CheckorderContract.View mView;
    private final CheckorderContract.Model mModel;

    public CheckorderPresenter(CheckorderContract.View view) {
        this.mView = view;
        // The model is built here rather than passed in, so each presenter owns its own
        // CheckorderModel and the view cannot supply a different one.
        mModel = new CheckorderModel();
    }

    @Override
    public Subscription requestCheckOrder(final String tag, final String order_no, final String payType) {
        // This start timestamp pairs with the end log in onNext, so the round-trip time can be
        // read from the logs.
        Lg.i(TAG + "check_order start at time : " + System.currentTimeMillis());
        // subscribeOn(io) makes the model's request setup and exec run off the main thread,
        // whatever its position in the chain. observeOn(mainThread) makes the callbacks below, and
        // so the view calls, run on the UI thread.
        return mModel.requestCheckOrder(tag, order_no, payType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<CheckorderResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Lg.d(TAG + "check_order onError throwable = " + e);
                        // A transport or request failure is reported with the same "0" status as a
                        // server-side failure, so the view cannot tell them apart.
                        mView.showOrderResult("0", order_no, payType);
                    }

                    @Override
                    public void onNext(CheckorderResponse response) {
                        Lg.i(TAG + "check_order end at time : " + System.currentTimeMillis());
                        // Three fallback paths (null response, response not OK, OK but data null)
                        // all report "0". For example, an OK response with data.order_status "2"
                        // calls showOrderResult("2", order_no, payType).
                        if (response != null) {
                            if (response.isOK()) {
                                if (response.data != null) {
                                    Lg.i(TAG + "check_order end at response.data.order_status : " + response.data.order_status);
                                    mView.showOrderResult(response.data.order_status, order_no, payType);
                                } else {
                                    Lg.d(TAG + "check_order error data = " + response);
                                    mView.showOrderResult("0", order_no, payType);
                                }
                            } else {
                                Lg.d(TAG + "check_order error code = " + response.code + ", msg = " + response.message);
                                mView.showOrderResult("0", order_no, payType);
                            }
                        } else {
                            Lg.d(TAG + "check_order response = null");
                            mView.showOrderResult("0", order_no, payType);
                        }
                    }
                });
    }

    @Override
    public Subscription reportOrderStatus(final String tag, final String orderNo, final String orderStatus,
                                          final String payType, final String extra) {
        Lg.i(TAG + "report_order_status start at time : " + System.currentTimeMillis());
        // Uses the same threading as requestCheckOrder, but the result is only logged. The caller
        // learns nothing of the outcome except through the returned Subscription.
        return mModel.reportOrderStatus(tag, orderNo, orderStatus, payType, extra)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ReportOrderStatusResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is logged and dropped, and no view method is called.
                        Lg.d(TAG + "report_order_status onError throwable = " + e);
                    }

                    @Override
                    public void onNext(ReportOrderStatusResponse response) {
                        Lg.i(TAG + "report_order_status end at time : " + System.currentTimeMillis());
                        if (response != null) {
                            if (response.isOK()) {
                                if (response.data != null) {
                                    Lg.i(TAG + "report_order_status end at response.data.report_status : " + response.data.report_status);
                                } else {
                                    Lg.d(TAG + "report_order_status error data = " + response);
                                }
                            } else {
                                Lg.d(TAG + "report_order_status error code = " + response.code + ", msg = " + response.message);
                            }
                        } else {
                            Lg.d(TAG + "report_order_status response = null");
                        }
                    }
                });
    }
}
