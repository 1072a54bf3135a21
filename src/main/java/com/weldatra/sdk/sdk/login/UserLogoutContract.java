/*
 * Groups the logout model, view and presenter. The model yields UserLogoutResponse as an
 * Observable, and the presenter's logoutInfo returns a Subscription to unsubscribe. clearUserInfo
 * is the view's only hook.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.sdk.mvp.IContract;
import com.weldatra.sdk.sdk.mvp.IModel;
import com.weldatra.sdk.sdk.mvp.IPresenter;
import com.weldatra.sdk.sdk.mvp.IView;
import com.weldatra.sdk.sdk.response.UserLogoutResponse;

import rx.Observable;
import rx.Subscription;

public interface UserLogoutContract extends IContract {

    interface Model extends IModel {
        Observable<UserLogoutResponse> logoutInfo();
    }

    interface View extends IView {
        void clearUserInfo();
    }

    interface Presenter extends IPresenter<View> {
        Subscription logoutInfo();
    }
}
