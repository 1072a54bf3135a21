/*
 * Requests a verification code and reports the outcome to the view on the main thread. On success
 * it calls only ShowMsg(GET_CODE_SUCCESS, message). Every failure path calls ShowMsg and then
 * handCodeResult: "-2" for a request error, "-1" for a null response, or the server message for an
 * error code.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.log.Lg;
import com.weldatra.sdk.sdk.constant.Common;
import com.weldatra.sdk.sdk.mvp.BasePresenter;
import com.weldatra.sdk.sdk.response.GetCodeResponse;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GetCodePresenter extends BasePresenter<GetCodeContract.View, GetCodeContract.Model>
        implements GetCodeContract.Presenter {

    private static final String TAG = "GetCodePresenter ";
    private final GetCodeContract.View mView;
    private final GetCodeContract.Model mModel;

    public GetCodePresenter(GetCodeContract.View view) {
        this.mView = view;
        mModel = new GetCodeModel();
    }

    @Override
    public Subscription requestCode(final String tag, final String mobile, final String getCodeType) {
        Lg.i(TAG + "get_code start at time : " + System.currentTimeMillis());
        return mModel.requestCode(tag, mobile, getCodeType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<GetCodeResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Lg.d(TAG + "get_code onError throwable = " + e);
                        mView.ShowMsg(Common.NETWORK_FAIL, "-2");
                        // handCodeResult follows ShowMsg on this path too, so the view can react
                        // to the failure as well as show the message.
                        mView.handCodeResult("-2");
                    }

                    @Override
                    public void onNext(GetCodeResponse response) {
                        Lg.i(TAG + "get_code end at time : " + System.currentTimeMillis());
                        if (response != null) {
                            if (response.isOK()) {
                                Lg.i(TAG + "get_code end at response.message : " + response.message);
                                // handCodeResult is not called on success. It is reached only on
                                // the failure paths.
                                mView.ShowMsg(Common.GET_CODE_SUCCESS, response.message);
                            } else {
                                Lg.d(TAG + "get_code error code = " + response.code + ", msg = " + response.message);
                                // map server error codes to view message codes
                                if(response.code() == 403){
                                    mView.ShowMsg(Common.GAME_CLOSED, response.message);
                                }else if(response.code() == 405){
                                    mView.ShowMsg(Common.REGISTER_CLOSED, response.message);
                                }else if(response.code() == 603){
                                    mView.ShowMsg(Common.ACCOUNT_NOT_EXISTS, response.message);
                                }else if(response.code() == 605){
                                    mView.ShowMsg(Common.GET_CODE_UNUSED_PHONE, response.message);
                                }else if(response.code() == 606){
                                    mView.ShowMsg(Common.GET_CODE_60_SECOND_LIMIT, response.message);
                                }else if(response.code() == 607){
                                    mView.ShowMsg(Common.GET_CODE_SEND_FAIL, response.message);
                                }else if(response.code() == 608){
                                    mView.ShowMsg(Common.ACCOUNT_BINDED, response.message);
                                }else if(response.code() == 703){
                                    mView.ShowMsg(Common.ACCOUNT_EXISTS, response.message);
                                }else{
                                    mView.ShowMsg(Common.GET_CODE_FAIL, response.message);
                                }
                                // This runs after whichever branch above matched, so every server
                                // error code also reaches handCodeResult with the server's
                                // message.
                                mView.handCodeResult(response.message);
                            }
                        } else {
                            Lg.d(TAG + "get_code response = null");
                            mView.ShowMsg(Common.SERVER_RESPONSE_FAIL, "-1");
                            mView.handCodeResult("-1");
                        }
                    }
                });
    }
}
