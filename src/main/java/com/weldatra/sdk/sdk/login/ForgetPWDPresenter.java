/*
 * Runs the password-reset request and turns its outcome into view calls on the main thread. On
 * success it calls ShowMsg(FIND_PWD_SUCCESS, message) and then showForgetPWDResult. Server error
 * codes map to Common constants. A request error gives NETWORK_FAIL with "-2", and a null response
 * gives SERVER_RESPONSE_FAIL with "-1". Only the success path calls showForgetPWDResult.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.log.Lg;
import com.weldatra.sdk.sdk.constant.Common;
import com.weldatra.sdk.sdk.mvp.BasePresenter;
import com.weldatra.sdk.sdk.response.ForgetPWDResponse;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ForgetPWDPresenter extends BasePresenter<ForgetPWDContract.View, ForgetPWDContract.Model>
        implements ForgetPWDContract.Presenter {

    private static final String TAG = "ForgetPWDPresenter ";
    private final ForgetPWDContract.View mView;
    private final ForgetPWDContract.Model mModel;

    public ForgetPWDPresenter(ForgetPWDContract.View view) {
        this.mView = view;
        mModel = new ForgetPWDModel();
    }

    @Override
    public Subscription requestForgetPWD(final String tag, final String name, final String mobile, final String code, final String password) {
        Lg.i(TAG + "forget_pwd start at time : " + System.currentTimeMillis());
        return mModel.requestForgetPWD(tag, name, mobile, code, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ForgetPWDResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Lg.d(TAG + "forget_pwd onError throwable = " + e);
                        // "-2" marks a request or transport error, while "-1" below marks a null
                        // response, so the view can tell the two apart by content.
                        mView.ShowMsg(Common.NETWORK_FAIL, "-2");
                    }

                    @Override
                    public void onNext(ForgetPWDResponse response) {
                        Lg.i(TAG + "forget_pwd end at time : " + System.currentTimeMillis());
                        if (response != null) {
                            if (response.isOK()) {
                                Lg.i(TAG + "forget_pwd end at response.message : " + response.message);
                                mView.ShowMsg(Common.FIND_PWD_SUCCESS, response.message);
                                // name and password are the caller's arguments, so the view gets
                                // the plain password, not the hash that the model sent.
                                mView.showForgetPWDResult(response.message, name, password);
                            } else {
                                Lg.d(TAG + "forget_pwd error code = " + response.code + ", msg = " + response.message);
                                // map server error codes to view message codes
                                if(response.code() == 403){
                                    mView.ShowMsg(Common.GAME_CLOSED, response.message);
                                }else if(response.code() == 405){
                                    mView.ShowMsg(Common.REGISTER_CLOSED, response.message);
                                }else if(response.code() == 601){
                                    mView.ShowMsg(Common.GET_CODE_ERROR, response.message);
                                }else if(response.code() == 602){
                                    mView.ShowMsg(Common.ACCOUNT_BIND_OTHER_PHONE, response.message);
                                }else if(response.code() == 603){
                                    mView.ShowMsg(Common.ACCOUNT_NOT_EXISTS, response.message);
                                }else if(response.code() == 604){
                                    mView.ShowMsg(Common.ACCOUNT_NOT_BIND_PHONE, response.message);
                                }else if(response.code() == 402){
                                    mView.ShowMsg(Common.ACCOUNT_LOCKED, response.message);
                                }else{
                                    // Any code not listed, such as 500, falls through to the
                                    // literal 21 with the server's message instead of a named
                                    // constant.
                                    mView.ShowMsg(21, response.message);
                                }
                            }
                        } else {
                            Lg.d(TAG + "forget_pwd response = null");
                            mView.ShowMsg(Common.SERVER_RESPONSE_FAIL, "-1");
                        }
                    }
                });
    }
}
