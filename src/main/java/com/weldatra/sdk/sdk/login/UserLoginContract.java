/*
 * Declares the account-and-password login contract: the model turns credentials into a cold
 * Observable, the presenter returns its Subscription, and the view either gets a result code plus
 * message through ShowMsg or is asked to fetch user info via getLoginUserInfo. Callback is a
 * separate view type carrying platformLogin.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.sdk.mvp.IContract;
import com.weldatra.sdk.sdk.mvp.IModel;
import com.weldatra.sdk.sdk.mvp.IPresenter;
import com.weldatra.sdk.sdk.mvp.IView;
import com.weldatra.sdk.sdk.response.UserLoginResponse;

import rx.Observable;
import rx.Subscription;

public interface UserLoginContract extends IContract {
    interface Model extends IModel {
        Observable<UserLoginResponse> login(String username, String pwd, boolean isSavedPWD);
    }
    interface View extends IView {
        void ShowMsg(int resultCode, String json);
        void getLoginUserInfo(String username, String pwd, boolean isSavedPWD);
    }
    interface Callback extends IView {
        void platformLogin(String uuid, String name, boolean admin);
    }
    interface Presenter extends IPresenter<View> {
        Subscription login(String username, String pwd, boolean isSavedPWD);
    }
}
