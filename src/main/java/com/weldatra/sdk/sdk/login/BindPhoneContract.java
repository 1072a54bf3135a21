/*
 * Declares the model, view and presenter roles for binding a phone number to an account: the
 * presenter starts the request through the model and reports the outcome back to the view.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.sdk.mvp.IContract;
import com.weldatra.sdk.sdk.mvp.IModel;
import com.weldatra.sdk.sdk.mvp.IPresenter;
import com.weldatra.sdk.sdk.mvp.IView;
import com.weldatra.sdk.sdk.response.BindPhoneResponse;

import rx.Observable;
import rx.Subscription;

public interface BindPhoneContract extends IContract {

    interface Model extends IModel {
        Observable<BindPhoneResponse> requestBindPhone(final String tag, final String name, final String phone, final String code, final String pwd);
    }

    interface View extends IView {
        void showBindPhoneResult(String result, final String name, String phone, String pwd);
        void ShowMsg(int StatusCode, String Msg);
    }

    interface Presenter extends IPresenter<View> {
        /**
         * Returns the Subscription so the caller can cancel the pending request.
         */
        Subscription requestBindPhone(final String tag, final String name, final String phone, final String code, final String pwd);
    }
}
