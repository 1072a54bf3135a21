/*
 * Wraps a token-refresh call in a cold Observable: each subscription sends one RefreshTokenRequest
 * authorised with the current token from MCHApiFactory.getMCApi() as a Bearer header and no signed
 * parameters, forwarding success as onNext plus onCompleted and failure as onError, and dropping
 * the result once the subscriber has unsubscribed.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.net.BaseStatus;
import com.weldatra.sdk.net.IRequestCallBack;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.request.RefreshTokenRequest;
import com.weldatra.sdk.sdk.response.RefreshTokenResponse;

import rx.Observable;
import rx.Subscriber;

public class RefreshTokenModel implements RefreshTokenContract.Model {
    @Override
    public Observable<RefreshTokenResponse> getRefreshToken() {
        return Observable.create(new Observable.OnSubscribe<RefreshTokenResponse>() {
            @Override
            public void call(final Subscriber<? super RefreshTokenResponse> subscriber) {
                RefreshTokenRequest request = new RefreshTokenRequest(new IRequestCallBack<RefreshTokenResponse>() {
                    @Override
                    public void onResponse(BaseStatus status, RefreshTokenResponse response) {
                        if (!subscriber.isUnsubscribed()) {
                            if (status.isSuccessful()) {
                                subscriber.onNext(response);
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(status.getThrowable());
                            }
                        }
                    }
                });
                // The token is read at subscription time, so a token replaced after the Observable
                // was built is still the one sent.
                request.addHead("Authorization", "Bearer " + MCHApiFactory.getMCApi().getToken());
                request.exec();
            }
        });
    }
}
