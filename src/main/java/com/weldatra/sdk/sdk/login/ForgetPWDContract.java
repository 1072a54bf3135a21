/*
 * Declares the three roles of the password-reset flow. The model emits a ForgetPWDResponse, the
 * presenter subscribes and returns the Subscription, and the view gets a coded message plus, on
 * success, the name and password.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.sdk.mvp.IContract;
import com.weldatra.sdk.sdk.mvp.IModel;
import com.weldatra.sdk.sdk.mvp.IPresenter;
import com.weldatra.sdk.sdk.mvp.IView;
import com.weldatra.sdk.sdk.response.ForgetPWDResponse;

import rx.Observable;
import rx.Subscription;

public interface ForgetPWDContract extends IContract {
    interface View extends IView{
        /**
         * code is one of the Common constants or a raw number, and content is the server message
         * or a marker string such as "-1" or "-2".
         */
        void ShowMsg(int code, String content);
        void showForgetPWDResult(String msg, String name, String password);
    }

    interface Presenter extends IPresenter<View> {
        Subscription requestForgetPWD(String tag, String name, String mobile, String code, String password);
    }

    interface Model extends IModel {
        Observable<ForgetPWDResponse> requestForgetPWD(String tag, String name, String mobile, String code, String password);
    }
}
