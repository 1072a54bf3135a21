/*
 * Runs the change-password request and reports each outcome to the view. Work is subscribed on the
 * io scheduler and observed on the Android main thread, so view calls happen on the UI thread.
 * Every path ends in a ShowMsg with a Common status code, and success also calls
 * showChangePWDResult.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.log.Lg;
import com.weldatra.sdk.sdk.constant.Common;
import com.weldatra.sdk.sdk.mvp.BasePresenter;
import com.weldatra.sdk.sdk.response.ChangePWDResponse;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChangePWDPresenter extends BasePresenter<ChangePWDContract.View, ChangePWDContract.Model> implements ChangePWDContract.Presenter {

    private static final String TAG = "ChangePWDPresenter ";
    private final ChangePWDContract.View mView;
    private final ChangePWDContract.Model mModel;

    /**
     * Only the view is injected; the model is always a fresh ChangePWDModel.
     */
    public ChangePWDPresenter(ChangePWDContract.View view) {
        mView = view;
        mModel = new ChangePWDModel();
    }

    @Override
    public Subscription requestChangePWD(final String tag, final String name, final String oldpwd, final String newpwd) {
        Lg.i(TAG + "change_pwd start at time : " + System.currentTimeMillis());
        // The returned Subscription lets the caller cancel. After that the model emits nothing and
        // these callbacks stay silent.
        return mModel.requestChangePWD(tag, name, oldpwd, newpwd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ChangePWDResponse>() {
                    // Empty, since onNext has already handled the single result.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Lg.d(TAG + "change_pwd onError throwable = " + throwable);
                        // Failures reported by the request status land here and show NETWORK_FAIL
                        // with "-2".
                        mView.ShowMsg(Common.NETWORK_FAIL, "-2");
                    }

                    @Override
                    public void onNext(ChangePWDResponse response) {
                        Lg.i(TAG + "change_pwd end at time : " + System.currentTimeMillis());
                        if (response != null) {
                            if (response.isOK()) {
                                Lg.i(TAG + "change_pwd end at response.message : " + response.message);
                                mView.ShowMsg(Common.CHANGE_PWD_SUCCESS, response.message);
                                // The view receives the caller's newpwd argument, not the
                                // stringToMD5 value that was sent.
                                mView.showChangePWDResult(response.message, name, newpwd);
                            } else {
                                Lg.d(TAG + "change_pwd error code = " + response.code + ", msg = " + response.message);
                                // Unlike bind-phone, 405 maps to GAME_CLOSED here, alongside 403.
                                if (response.code() == 403
                                        || response.code() == 405) {
                                    mView.ShowMsg(Common.GAME_CLOSED, response.message);
                                }
                                else if (response.code() == 422
                                        || response.code() == 423) {
                                    // Codes 422 and 423 both show OLD_PWD_ERROR. An unlisted code
                                    // such as 500 reaches the final branch and shows status 21.
                                    mView.ShowMsg(Common.OLD_PWD_ERROR, response.message);
                                }
                                else if (response.code() == 603) {
                                    mView.ShowMsg(Common.ACCOUNT_NOT_EXISTS, response.message);
                                }
                                else if (response.code() == 402) {
                                    mView.ShowMsg(Common.ACCOUNT_LOCKED, response.message);
                                } else {
                                    //其他错误
                                    mView.ShowMsg(21, response.message);
                                }
                            }
                        } else {
                            Lg.d(TAG + "change_pwd response = null");
                            // A null response after a successful transport shows
                            // SERVER_RESPONSE_FAIL with "-1".
                            mView.ShowMsg(Common.SERVER_RESPONSE_FAIL, "-1");
                        }

                    }
                });
    }
}
