/*
 * Declares the guest-login triple. login takes no credentials, and the model returns the server
 * response as an Observable. The view gets a status code with a message, plus a request to load
 * the guest user's info.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.sdk.mvp.IContract;
import com.weldatra.sdk.sdk.mvp.IModel;
import com.weldatra.sdk.sdk.mvp.IPresenter;
import com.weldatra.sdk.sdk.mvp.IView;
import com.weldatra.sdk.sdk.response.VisitorLoginResponse;

import rx.Observable;
import rx.Subscription;

public interface VisitorLoginContract extends IContract {

    interface Presenter extends IPresenter<View> {

        Subscription login();

    }

    interface Model extends IModel {

        Observable<VisitorLoginResponse> login();

    }

    interface View extends IView {

        void ShowMsg(int code, String msg);

        void getVisitorUserInfo(String name, String password, boolean issave);

    }

}
