package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.log.Lg;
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
                        mView.ShowMsg(153, "-2");
                        mView.handCodeResult("-2");
                    }

                    @Override
                    public void onNext(GetCodeResponse response) {
                        Lg.i(TAG + "get_code end at time : " + System.currentTimeMillis());
                        if (response != null) {
                            if (response.isOK()) {
                                Lg.i(TAG + "get_code end at response.message : " + response.message);
                                mView.ShowMsg(33, response.message);
                            } else {
                                Lg.d(TAG + "get_code error code = " + response.code + ", msg = " + response.message);
                                // map server error codes to view message codes
                                if(response.code() == 403){
                                    mView.ShowMsg(9, response.message);
                                }else if(response.code() == 405){
                                    mView.ShowMsg(8, response.message);
                                }else if(response.code() == 603){
                                    mView.ShowMsg(51, response.message);
                                }else if(response.code() == 605){
                                    mView.ShowMsg(54, response.message);
                                }else if(response.code() == 606){
                                    mView.ShowMsg(55, response.message);
                                }else if(response.code() == 607){
                                    mView.ShowMsg(56, response.message);
                                }else if(response.code() == 608){
                                    mView.ShowMsg(39, response.message);
                                }else if(response.code() == 703){
                                    mView.ShowMsg(36, response.message);
                                }else{
                                    mView.ShowMsg(32, response.message);
                                }
                                mView.handCodeResult(response.message);
                            }
                        } else {
                            Lg.d(TAG + "get_code response = null");
                            mView.ShowMsg(152, "-1");
                            mView.handCodeResult("-1");
                        }
                    }
                });
    }
}
