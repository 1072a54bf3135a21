/*
 * Declares the registration triple. The presenter starts a registration and returns its
 * Subscription, and the model yields the server response as an Observable. The view receives a
 * status code with a message, then is asked to load the new user's info.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.sdk.mvp.IContract;
import com.weldatra.sdk.sdk.mvp.IModel;
import com.weldatra.sdk.sdk.mvp.IPresenter;
import com.weldatra.sdk.sdk.mvp.IView;
import com.weldatra.sdk.sdk.response.UserRegisterResponse;

import rx.Observable;
import rx.Subscription;

public interface UserRegisterContract extends IContract {

    interface Presenter extends IPresenter<View> {

        Subscription register(String username, String pwd, boolean isSavedPWD);

    }

    interface Model extends IModel {

        Observable<UserRegisterResponse> register(String username, String pwd, boolean isSavedPWD);

    }

    interface View extends IView {

        void ShowMsg(int code, String msg);

        void getRegisterUserInfo(final String username, final String pwd, boolean isSavedPWD);

    }

}
