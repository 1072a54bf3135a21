/*
 * Requests activation info and calls offerActiveInfo("1") when the server answers OK or with code
 * 703. All other outcomes, including request errors and a null response, are only logged. The view
 * receives no value other than "1" from this presenter.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.log.Lg;
import com.weldatra.sdk.sdk.mvp.BasePresenter;
import com.weldatra.sdk.sdk.response.GetActiveResponse;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GetActivePresenter extends BasePresenter<GetActiveContract.View, GetActiveContract.Model> implements GetActiveContract.Presenter {

    private static final String TAG = "GetActivePresenter ";
    private GetActiveContract.View mView;
    private GetActiveContract.Model mModel;

    public GetActivePresenter(GetActiveContract.View view) {
        this.mView = view;
        mModel = new GetActiveModel();
    }

    @Override
    public Subscription getActiveInfo() {
        Lg.i(TAG + "GetActivePresenter start at time : " + System.currentTimeMillis());
        return mModel.getActiveInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<GetActiveResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error here is only logged, so the view gets no activation call.
                        Lg.d(TAG + "GetActivePresenter onError throwable = " + e);
                    }

                    @Override
                    public void onNext(GetActiveResponse response) {
                        Lg.i(TAG + "GetActivePresenter end at time : " + System.currentTimeMillis());
                        if (response != null) {
                            if (response.isOK()) {
                                // The label reads extra, but the value printed is
                                // response.message.
                                Lg.i(TAG + "GetActivePresenter response.extra : " + response.message);
                                mView.offerActiveInfo("1");
                            } else {
                                Lg.d(TAG + "GetActivePresenter error code = " + response.code + ", msg = " + response.message);
                                // Codes 403 and 405 are logged as a closed game without any view
                                // call.
                                if(response.code() == 403 || response.code() == 405){
                                    Lg.d(TAG + "GetActivePresenter error game has closed");
                                }else if(response.code() == 703){
                                    mView.offerActiveInfo("1");
                                }else{
                                    Lg.d(TAG + "GetActivePresenter error nothing to do");
                                }
                            }
                        } else {
                            Lg.d(TAG + "GetActivePresenter response = null");
                        }
                    }
                });
    }
}
