/*
 * Runs the WeChat Pay info request off the main thread and reports its result to the View on the
 * Android main thread. Each call creates a new subscription to the model's Observable and returns
 * it for cancellation. Errors, a null response, a non-OK response and a missing extra all lead to
 * the View receiving null, so the View receives either one usable response or null.
 */
package com.weldatra.sdk.sdk.pay;

import com.weldatra.sdk.log.Lg;
import com.weldatra.sdk.sdk.mvp.BasePresenter;
import com.weldatra.sdk.sdk.response.WechatPayResponse;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WechatPayPresenter extends BasePresenter<WechatPayContract.View, WechatPayContract.Model> implements WechatPayContract.Presenter {

    private static final String TAG = "WechatPayPresenter ";

    /**
     * The View is kept from construction and the model is always a new WechatPayModel; the calls
     * use these fields.
     */
    private WechatPayContract.View mView;
    private WechatPayContract.Model mModel;

    /**
     * No request is sent here; the first one goes out on getWechatPayInfo.
     */
    public WechatPayPresenter(WechatPayContract.View view) {
        mView = view;
        mModel = new WechatPayModel();
    }

    @Override
    public Subscription getWechatPayInfo(String gameExtend, String amount) {
        // The start and end logs carry millisecond timestamps, so the request's duration is their
        // difference.
        Lg.i(TAG + "WechatPayInfo start at time : " + System.currentTimeMillis());
        // The request runs on the IO scheduler because of subscribeOn, and observeOn ensures the
        // View is only touched on the main thread.
        return mModel.getWechatPayInfo(gameExtend, amount)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<WechatPayResponse>() {
                    // Nothing happens on completion, since onNext has already called the View.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Lg.d(TAG + "WechatPayInfo onError throwable = " + e);
                        mView.offerWechatPayInfo(null);
                    }

                    @Override
                    public void onNext(WechatPayResponse wechatPayResponse) {
                        Lg.i(TAG + "WechatPayInfo end at time : " + System.currentTimeMillis());
                        // For example, a response where isOK is true but extra is null logs its
                        // message and passes null. A response where isOK is false logs its code
                        // and message and also passes null. Only OK with non-null extra passes the
                        // response on.
                        if (wechatPayResponse != null) {
                            if (wechatPayResponse.isOK()) {
                                if (wechatPayResponse.extra != null) {
                                    Lg.i(TAG + "WechatPayInfo response.extra : " + wechatPayResponse.extra);
                                    mView.offerWechatPayInfo(wechatPayResponse);
                                } else {
                                    Lg.d(TAG + "WechatPayInfo error data = " + wechatPayResponse.message);
                                    mView.offerWechatPayInfo(null);
                                }
                            } else {
                                Lg.d(TAG + "WechatPayInfo error code = " + wechatPayResponse.code + ", msg = " + wechatPayResponse.message);
                                mView.offerWechatPayInfo(null);
                            }
                        } else {
                            Lg.d(TAG + "WechatPayInfo response = null");
                            mView.offerWechatPayInfo(null);
                        }
                    }
                });
    }

}
