/*
 * Runs a guest login and turns its single response into calls on the view. On OK with data, the
 * token and expiry go to UserCenter, and LOGIN_SUCCESS is shown with the server's message. The
 * view is then asked for user info with empty credentials and no saving. Failures and incomplete
 * responses become status codes for ShowMsg. The request runs on the io scheduler with callbacks
 * on the main thread, and the returned Subscription stops delivery.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.log.Lg;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.constant.Common;
import com.weldatra.sdk.sdk.mvp.BasePresenter;
import com.weldatra.sdk.sdk.response.VisitorLoginResponse;
import com.weldatra.sdk.sdk.user.UserCenter;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VisitorLoginPresenter extends BasePresenter<VisitorLoginContract.View, VisitorLoginContract.Model> implements VisitorLoginContract.Presenter {

    private static final String TAG = "VisitorLoginPresenter ";

    private final VisitorLoginContract.View mView;

    private final VisitorLoginContract.Model mModel;

    public VisitorLoginPresenter(VisitorLoginContract.View mView) {
        this.mView = mView;
        mModel = new VisitorLoginModel();
    }

    @Override
    public Subscription login() {

        Lg.i(TAG + "visitor login start at time : " + System.currentTimeMillis());

        return mModel.login()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<VisitorLoginResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Lg.d(TAG + "visitor login onError throwable = " + e);
                        // A failed request reports NETWORK_FAIL with "-2".
                        mView.ShowMsg(Common.NETWORK_FAIL, "-2");
                    }

                    @Override
                    public void onNext(VisitorLoginResponse response) {

                        Lg.i(TAG + "visitor login end at time : " + System.currentTimeMillis());

                        if (null != response) {

                            if (response.isOK()) {

                                if (null != response.data) {

                                    Lg.i(TAG + "visitor login end at response.data : " + response.data);

                                    // The token is stored before the view is told of success, so
                                    // it is in place when the view reacts.
                                    UserCenter.getInstance().setToken(MCHApiFactory.getMCApi().getContext(), response.data.access_token, response.data.expires_in);

                                    // Unlike account login, success passes the server's message
                                    // rather than a username.
                                    mView.ShowMsg(Common.LOGIN_SUCCESS, response.message);

                                    // Empty name and password with save off, since a guest has no
                                    // credentials to hand on.
                                    mView.getVisitorUserInfo("", "", false);
                                } else {
                                    Lg.d(TAG + "visitor login error data = " + response);
                                    // An OK status with no data gives LOGIN_UNKNOWN, and no token
                                    // is stored.
                                    mView.ShowMsg(Common.LOGIN_UNKNOWN, response.message);
                                }

                            } else {
                                Lg.d(TAG + "visitor login error code = " + response.code + ", msg = " + response.message);
                                // A shorter mapping than account login: 403, 405 and 402 get their
                                // own codes. Any other, such as 603 or 901, gives LOGIN_FAIL with
                                // the server's message.
                                if (response.code() == 403) {
                                    mView.ShowMsg(Common.GAME_CLOSED, response.message);
                                } else if (response.code() == 405) {
                                    mView.ShowMsg(Common.REGISTER_CLOSED, response.message);
                                } else if (response.code() == 402) {
                                    mView.ShowMsg(Common.ACCOUNT_LOCKED, response.message);
                                } else {
                                    mView.ShowMsg(Common.LOGIN_FAIL, response.message);
                                }

                            }
                        } else {
                            Lg.d(TAG + "visitor login response = null");
                            // A delivered but null response reports SERVER_RESPONSE_FAIL with
                            // "-1".
                            mView.ShowMsg(Common.SERVER_RESPONSE_FAIL, "-1");
                        }
                    }
                });
    }

}
