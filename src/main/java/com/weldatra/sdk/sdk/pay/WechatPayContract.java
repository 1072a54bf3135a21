/*
 * Declares the MVP contract for fetching WeChat Pay info, with the same shape as the Alipay
 * contract: the Model emits the response, the Presenter subscribes and hands back a Subscription,
 * and the View gets one callback.
 */
package com.weldatra.sdk.sdk.pay;

import com.weldatra.sdk.sdk.mvp.IContract;
import com.weldatra.sdk.sdk.mvp.IModel;
import com.weldatra.sdk.sdk.mvp.IPresenter;
import com.weldatra.sdk.sdk.mvp.IView;
import com.weldatra.sdk.sdk.response.WechatPayResponse;

import rx.Observable;
import rx.Subscription;

public interface WechatPayContract extends IContract {
    public interface Model extends IModel {
        /**
         * Emits the server's WeChat Pay response for the given extension data and amount.
         */
        Observable<WechatPayResponse> getWechatPayInfo(String gameExtend, String amount);
    }

    public interface View extends IView {
        /**
         * Receives the response on success, or null for any failure.
         */
        void offerWechatPayInfo(WechatPayResponse wechatPayResponse);
    }

    public interface Presenter extends IPresenter<View> {
        /**
         * The returned Subscription cancels delivery if it is unsubscribed before the response
         * arrives.
         */
        Subscription getWechatPayInfo(String gameExtend, String amount);
    }
}
