/*
 * Declares the model, view and presenter roles for changing an account password, with the
 * presenter driving the model and reporting the outcome to the view.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.sdk.mvp.IContract;
import com.weldatra.sdk.sdk.mvp.IModel;
import com.weldatra.sdk.sdk.mvp.IPresenter;
import com.weldatra.sdk.sdk.mvp.IView;
import com.weldatra.sdk.sdk.response.ChangePWDResponse;

import rx.Observable;
import rx.Subscription;

public interface ChangePWDContract extends IContract {

    interface Model extends IModel {
        Observable<ChangePWDResponse> requestChangePWD(final String tag, final String name, final String oldpwd, final String newpwd);
    }

    interface View extends IView {
        void showChangePWDResult(String result, final String name, String newpwd);
        void ShowMsg(int StatusCode, String Msg);
    }

    interface Presenter extends IPresenter<View> {
        /**
         * Returns the Subscription so the caller can cancel the request before it answers.
         */
        Subscription requestChangePWD(final String tag, final String name, final String oldpwd, final String newpwd);
    }
}
