/*
 * Declares the user-info feature's contract: the model exposes cold Observables for the profile
 * and the play-time beat, the presenter turns each into a Subscription, and the view receives the
 * assembled LoginResult or a beat interval string.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.open.bean.LoginResult;
import com.weldatra.sdk.sdk.mvp.IContract;
import com.weldatra.sdk.sdk.mvp.IModel;
import com.weldatra.sdk.sdk.mvp.IPresenter;
import com.weldatra.sdk.sdk.mvp.IView;
import com.weldatra.sdk.sdk.response.UserInfoResponse;
import com.weldatra.sdk.sdk.response.UserTimeResponse;

import rx.Observable;
import rx.Subscription;

public interface UserInfoContract extends IContract {
    interface Model extends IModel {
        Observable<UserInfoResponse> requestUserInfo();

        Observable<UserTimeResponse> requestUserBeatInterval();
    }

    interface View extends IView {
        void showUserInfo(LoginResult loginResult);

        /**
         * UserInfoPresenter always passes "1" here rather than a value taken from the response.
         */
        void showUserBeatInterval(String beatInterval);
    }

    interface Presenter extends IPresenter<View> {
        Subscription requestUserInfo();

        Subscription requestUserBeatInterval();
    }
}
