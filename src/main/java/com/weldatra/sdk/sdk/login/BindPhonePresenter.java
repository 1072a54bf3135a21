/*
 * Runs the bind-phone request and turns its outcome into calls on the view. The model's Observable
 * is subscribed on the io scheduler and observed on the Android main thread, so the view is only
 * touched on the UI thread. Each outcome ends in a ShowMsg call with a Common status code; success
 * also calls showBindPhoneResult.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.log.Lg;
import com.weldatra.sdk.sdk.constant.Common;
import com.weldatra.sdk.sdk.mvp.BasePresenter;
import com.weldatra.sdk.sdk.response.BindPhoneResponse;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BindPhonePresenter extends BasePresenter<BindPhoneContract.View, BindPhoneContract.Model> implements BindPhoneContract.Presenter {

    private static final String TAG = "BindPhonePresenter ";
    private final BindPhoneContract.View mView;
    private final BindPhoneContract.Model mModel;

    /**
     * The model is always a new BindPhoneModel; only the view is supplied by the caller.
     */
    public BindPhonePresenter(BindPhoneContract.View view) {
        mView = view;
        mModel = new BindPhoneModel();
    }

    @Override
    public Subscription requestBindPhone(final String tag, final String name, final String phone, final String code, final String pwd) {
        Lg.i(TAG + "bind_phone start at time : " + System.currentTimeMillis());
        // Keeping the returned Subscription lets the caller unsubscribe. The model then drops the
        // reply and none of these callbacks run.
        return mModel.requestBindPhone(tag, name, phone, code, pwd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<BindPhoneResponse>() {
                    // Empty, because all result handling happens in onNext, which precedes
                    // completion.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Lg.d(TAG + "bind_phone onError throwable = " + throwable);
                        // Failures reported by the request status arrive here and are shown as
                        // NETWORK_FAIL with the message "-2".
                        mView.ShowMsg(Common.NETWORK_FAIL, "-2");
                    }

                    @Override
                    public void onNext(BindPhoneResponse response) {
                        Lg.i(TAG + "bind_phone end at time : " + System.currentTimeMillis());
                        if (response != null) {
                            if (response.isOK()) {
                                Lg.i(TAG + "bind_phone end at response.message : " + response.message);
                                // On success the view gets the status message first, then the
                                // result with the caller's own pwd argument rather than the value
                                // the model sent.
                                mView.ShowMsg(Common.ACCOUNT_BIND_SUCCESS, response.message);
                                mView.showBindPhoneResult(response.message, name, phone, pwd);
                            } else {
                                Lg.d(TAG + "bind_phone error code = " + response.code + ", msg = " + response.message);
                                // Server error codes map to view status codes. For example, 608
                                // becomes ACCOUNT_BINDED and 405 becomes REGISTER_CLOSED; any
                                // unlisted code, such as 500, falls through to status 21.
                                if (response.code() == 403) {
                                    mView.ShowMsg(Common.GAME_CLOSED, response.message);
                                }
                                else if (response.code() == 405) {
                                    mView.ShowMsg(Common.REGISTER_CLOSED, response.message);
                                }
                                else if (response.code() == 601) {
                                    mView.ShowMsg(Common.GET_CODE_ERROR, response.message);
                                }
                                else if (response.code() == 603) {
                                    mView.ShowMsg(Common.ACCOUNT_NOT_EXISTS, response.message);
                                }
                                else if (response.code() == 608) {
                                    mView.ShowMsg(Common.ACCOUNT_BINDED, response.message);
                                }
                                else if (response.code() == 402) {
                                    mView.ShowMsg(Common.ACCOUNT_LOCKED, response.message);
                                } else {
                                    //其他错误
                                    mView.ShowMsg(21, response.message);
                                }
                            }
                        } else {
                            Lg.d(TAG + "bind_phone response = null");
                            // A successful transport with a null body is reported as
                            // SERVER_RESPONSE_FAIL with "-1", kept distinct from the network case.
                            mView.ShowMsg(Common.SERVER_RESPONSE_FAIL, "-1");
                        }

                    }
                });
    }
}
