/*
 * Runs an account login and turns its single response into calls on the view. The model's
 * observable sends the request on the io scheduler, and results arrive on the Android main thread.
 * On success, the access token and its expiry are stored through UserCenter. The view then gets
 * LOGIN_SUCCESS with the username and is asked to load the user's info with the same credentials
 * and save flag. Each call subscribes afresh and returns the Subscription; once it is
 * unsubscribed, no view callback fires.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.log.Lg;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.constant.Common;
import com.weldatra.sdk.sdk.mvp.BasePresenter;
import com.weldatra.sdk.sdk.response.UserLoginResponse;
import com.weldatra.sdk.sdk.user.UserCenter;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserLoginPresenter extends BasePresenter<UserLoginContract.View, UserLoginContract.Model> implements
        UserLoginContract.Presenter {

    private static final String TAG = "UserLoginPresenter ";

    /**
     * Receives every outcome; callbacks run on the main thread, so it may touch UI directly.
     */
    private UserLoginContract.View mView;

    private UserLoginContract.Model mModel;

    public UserLoginPresenter(UserLoginContract.View mView) {
        this.mView = mView;
        // The model is created here, not passed in, so each presenter sends its requests through
        // its own UserLoginModel.
        mModel = new UserLoginModel();
    }

    @Override
    public Subscription login(String username, String pwd, boolean isSavedPWD) {

        Lg.i(TAG + "user_login start at time : " + System.currentTimeMillis());

        // subscribeOn acts on the upstream subscription wherever it sits in the chain, so the
        // request starts on the io scheduler, while observeOn moves onNext and onError to the main
        // thread.
        return mModel.login(username, pwd, isSavedPWD)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<UserLoginResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Lg.d(TAG + "user_login onError throwable = " + e);
                        // A failed request reports NETWORK_FAIL with "-2", kept apart from the
                        // "-1" used when the server answers with no body.
                        mView.ShowMsg(Common.NETWORK_FAIL, "-2");
                    }

                    @Override
                    public void onNext(UserLoginResponse response) {

                        Lg.i(TAG + "user_login end at time : " + System.currentTimeMillis());

                        if (null != response) {

                            if (response.isOK()) {

                                if (null != response.data) {

                                    Lg.i(TAG + "user_login end at response.data : " + response.data);

                                    // The token is stored before ShowMsg and getLoginUserInfo, so
                                    // it is already in UserCenter when the view reacts.
                                    UserCenter.getInstance().setToken(MCHApiFactory.getMCApi().getContext(), response.data.access_token, response.data.expires_in);

                                    mView.ShowMsg(Common.LOGIN_SUCCESS, username);

                                    mView.getLoginUserInfo(username, pwd, isSavedPWD);
                                } else {
                                    Lg.d(TAG + "user_login error data = " + response.message);
                                    // An OK status with no data counts as LOGIN_UNKNOWN, and no
                                    // token is stored.
                                    mView.ShowMsg(Common.LOGIN_UNKNOWN, response.message);
                                }

                            } else {
                                Lg.d(TAG + "user_login error code = " + response.code + ", msg = " + response.message);

                                // Server codes map to view codes in this chain. For example, 422
                                // and 423 both give 50, 901 and 902 both give 24, and a code not
                                // listed, such as 500, falls through to LOGIN_FAIL with the
                                // server's message.
                                if (response.code() == 403) {
                                    mView.ShowMsg(Common.GAME_CLOSED, response.message);
                                } else if (response.code() == 405) {
                                    mView.ShowMsg(Common.REGISTER_CLOSED, response.message);
                                } else if (response.code() == 422 || response.code() == 423) {
                                    mView.ShowMsg(50, response.message);
                                } else if (response.code() == 603) {
                                    mView.ShowMsg(Common.ACCOUNT_NOT_EXISTS, response.message);
                                } else if (response.code() == 402) {
                                    mView.ShowMsg(Common.ACCOUNT_LOCKED, response.message);
                                } else if (response.code() == 901) {
                                    mView.ShowMsg(24, response.message);
                                } else if (response.code() == 902) {
                                    mView.ShowMsg(24, response.message);
                                } else {
                                    mView.ShowMsg(Common.LOGIN_FAIL, response.message);
                                }

                            }
                        } else {
                            Lg.d(TAG + "user_login response = null");
                            // A delivered but null response reports SERVER_RESPONSE_FAIL with
                            // "-1".
                            mView.ShowMsg(Common.SERVER_RESPONSE_FAIL, "-1");
                        }
                    }
                });
    }

}
