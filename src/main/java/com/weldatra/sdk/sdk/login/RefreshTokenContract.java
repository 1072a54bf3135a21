/*
 * Ties together the token-refresh model, view and presenter. The model yields RefreshTokenResponse
 * as an Observable, and the presenter's call returns a Subscription that the caller can
 * unsubscribe. refreshSuccess gives the view a message.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.sdk.mvp.IContract;
import com.weldatra.sdk.sdk.mvp.IModel;
import com.weldatra.sdk.sdk.mvp.IPresenter;
import com.weldatra.sdk.sdk.mvp.IView;
import com.weldatra.sdk.sdk.response.RefreshTokenResponse;

import rx.Observable;
import rx.Subscription;

public interface RefreshTokenContract extends IContract {

    interface Model extends IModel {
        Observable<RefreshTokenResponse> getRefreshToken();
    }

    interface View extends IView {
        void refreshSuccess(String msg);
    }

    interface Presenter extends IPresenter<View> {
        Subscription getRefreshToken();
    }
}
