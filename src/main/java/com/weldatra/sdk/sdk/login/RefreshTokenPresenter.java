/*
 * Requests a fresh access token in the background and, when the server returns data, saves the new
 * token and expiry in UserCenter before telling the view through refreshSuccess. The request runs
 * on the io scheduler and results arrive on the Android main thread. Every failure path, whether
 * transport error, null response, non-OK code or missing data, is only logged, so the view hears
 * nothing unless the refresh succeeds.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.log.Lg;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.mvp.BasePresenter;
import com.weldatra.sdk.sdk.response.RefreshTokenResponse;
import com.weldatra.sdk.sdk.user.UserCenter;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RefreshTokenPresenter extends BasePresenter<RefreshTokenContract.View, RefreshTokenContract.Model>
        implements RefreshTokenContract.Presenter {
    private static final String TAG = "RefreshTokenPresenter ";
    /**
     * Set once in the constructor and not reassigned afterwards.
     */
    private RefreshTokenContract.View mView;
    private RefreshTokenContract.Model mModel;

    public RefreshTokenPresenter(RefreshTokenContract.View view) {
        this.mView = view;
        this.mModel = new RefreshTokenModel();
    }

    @Override
    public Subscription getRefreshToken() {
        Lg.i(TAG + "refresh_token start at time : " + System.currentTimeMillis());
        return mModel.getRefreshToken().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<RefreshTokenResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Lg.d(TAG + "refresh_token onError throwable = " + throwable);
                    }

                    @Override
                    public void onNext(RefreshTokenResponse response) {
                        Lg.i(TAG + "refresh_token end at time : " + System.currentTimeMillis());
                        if (response != null) {
                            if (response.isOK()) {
                                if (response.data != null) {
                                    Lg.i(TAG + "refresh_token end at response.data : " + response.data);
                                    // The token is stored before refreshSuccess, so anything the
                                    // view reads from UserCenter inside that callback already
                                    // holds the new token.
                                    UserCenter.getInstance().setToken(MCHApiFactory.getMCApi().getContext(), response.data.access_token, response.data.expires_in);
                                    mView.refreshSuccess(response.message);
                                } else {
                                    Lg.d(TAG + "refresh_token error data = " + response);
                                }
                            } else {
                                Lg.d(TAG + "refresh_token error code = " + response.code + ", msg = " + response.message);
                            }
                        } else {
                            Lg.d(TAG + "refresh_token response = null");
                        }
                    }
                });
    }
}
