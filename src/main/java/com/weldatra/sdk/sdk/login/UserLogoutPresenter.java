/*
 * Sends a logout request and clears the view's user info whatever the server answers.
 * clearUserInfo runs on completion and on error, and the response body is only logged. The request
 * runs on the io scheduler, with callbacks on the main thread.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.log.Lg;
import com.weldatra.sdk.sdk.mvp.BasePresenter;
import com.weldatra.sdk.sdk.response.UserLogoutResponse;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserLogoutPresenter extends BasePresenter<UserLogoutContract.View, UserLogoutContract.Model> implements UserLogoutContract.Presenter {

    private static final String TAG = "UserLogoutPresenter ";

    private UserLogoutContract.View mView;

    private UserLogoutContract.Model mModel;

    public UserLogoutPresenter(UserLogoutContract.View mView) {
        this.mView = mView;

        mModel = new UserLogoutModel();
    }

    @Override
    public Subscription logoutInfo() {

        Lg.i(TAG + "user_logout start at time : " + System.currentTimeMillis());

        // If the returned Subscription is unsubscribed before the response arrives, neither
        // callback runs and clearUserInfo is not called.
        return mModel.logoutInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<UserLogoutResponse>() {
                    @Override
                    public void onCompleted() {
                        // Reached after any delivered response, including a non-OK or null one,
                        // because the model completes whenever the request itself succeeded.
                        mView.clearUserInfo();

                    }

                    @Override
                    public void onError(Throwable e) {
                        Lg.d(TAG + "user_logout onError throwable = " + e);

                        // A failed request still clears local user info, so the view ends up
                        // logged out either way.
                        mView.clearUserInfo();
                    }

                    @Override
                    public void onNext(UserLogoutResponse response) {

                        Lg.i(TAG + "user_logout end at time : " + System.currentTimeMillis());

                        // Null and non-OK responses are only logged; logout shows no message to
                        // the view.
                        if (null != response) {

                            if (response.isOK()) {

                                Lg.i(TAG + "user_logout end at response.message : " + response.message);

                            } else {
                                Lg.d(TAG + "user_logout error code = " + response.code + ", msg = " + response.message);
                            }

                        } else {
                            Lg.d(TAG + "user_logout response = null");
                        }
                    }
                });
    }


}
