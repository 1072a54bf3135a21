/*
 * Wraps the logout request in a lazy Observable, so nothing is sent until subscription. At that
 * point the request is built with a bearer Authorization header and executed. Its callback emits
 * the response and completes, or errors with the request's throwable.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.net.BaseStatus;
import com.weldatra.sdk.net.IRequestCallBack;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.request.UserLogoutRequest;
import com.weldatra.sdk.sdk.response.UserLogoutResponse;

import rx.Observable;
import rx.Subscriber;

public class UserLogoutModel implements UserLogoutContract.Model {

    @Override
    public Observable<UserLogoutResponse> logoutInfo() {
        return Observable.create(new Observable.OnSubscribe<UserLogoutResponse>() {
            @Override
            public void call(final Subscriber<? super UserLogoutResponse> subscriber) {

                UserLogoutRequest myRequest = new UserLogoutRequest(new IRequestCallBack<UserLogoutResponse>() {
                    @Override
                    public void onResponse(BaseStatus result, UserLogoutResponse data) {
                        // After the subscriber unsubscribes, the result is dropped and neither
                        // onNext nor onError reaches it.
                        if (!subscriber.isUnsubscribed()) {
                            if (result.isSuccessful()) {
                                subscriber.onNext(data);
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(result.getThrowable());
                            }
                        }
                    }
                });

                // The token is read when the observable is subscribed, not when logoutInfo is
                // called.
                myRequest.addHead("Authorization", "Bearer " + MCHApiFactory.getMCApi().getToken());

                myRequest.exec();
            }
        });

    }

}
