/*
 * Declares the activation-info flow. The model emits a GetActiveResponse, the presenter's
 * getActiveInfo takes no arguments and returns the Subscription, and the view receives a single
 * string.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.sdk.mvp.IContract;
import com.weldatra.sdk.sdk.mvp.IModel;
import com.weldatra.sdk.sdk.mvp.IPresenter;
import com.weldatra.sdk.sdk.mvp.IView;
import com.weldatra.sdk.sdk.response.GetActiveResponse;

import rx.Observable;
import rx.Subscription;

public interface GetActiveContract extends IContract {
    interface View extends IView {
        void offerActiveInfo(String extra);
    }

    interface Presenter extends IPresenter<View> {
        Subscription getActiveInfo();
    }

    interface Model extends IModel {
        Observable<GetActiveResponse> getActiveInfo();
    }
}
