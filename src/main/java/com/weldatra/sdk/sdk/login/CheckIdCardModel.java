/*
 * Sends the identity check lazily: a request is built and executed each time the returned
 * Observable is subscribed, and its callback is relayed as Rx events. The request carries a sign
 * header computed from the same values put in its fields, plus a bearer token.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.net.BaseStatus;
import com.weldatra.sdk.net.IRequestCallBack;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.request.CheckIdCardRequest;
import com.weldatra.sdk.sdk.response.CheckIdCardResponse;
import com.weldatra.sdk.utils.EncrKeyUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class CheckIdCardModel implements CheckIdCardContract.Model {

    @Override
    public Observable<CheckIdCardResponse> requestCheckIdCard(final String tag, final String real_name, final String real_num) {
        return Observable.create(new Observable.OnSubscribe<CheckIdCardResponse>() {
            @Override
            public void call(final Subscriber<? super CheckIdCardResponse> subscriber) {
                CheckIdCardRequest request = new CheckIdCardRequest(new IRequestCallBack<CheckIdCardResponse>() {
                    @Override
                    public void onResponse(BaseStatus status, CheckIdCardResponse response) {
                        // Cancelled subscribers get nothing. Success emits one response and then
                        // completes; failure forwards the status throwable.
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
                // Unlike the password flows, real_name and real_num are sent unchanged.
                request.real_name = real_name;
                request.real_num = real_num;
                // Ids and the token are read from MCHApiFactory at subscription time.
                request.package_id = MCHApiFactory.getMCApi().getPackageId();
                request.channel_id = MCHApiFactory.getMCApi().getChannelId();
                request.game_id = MCHApiFactory.getMCApi().getGameId();
                // Filled after the fields are set because it reads them back. Its five keys match
                // the field names.
                Map<String, String> strMap = new HashMap<String, String>();
                strMap.put("real_name", request.real_name);
                strMap.put("real_num", request.real_num);
                strMap.put("package_id", request.package_id);
                strMap.put("channel_id", request.channel_id);
                strMap.put("game_id", request.game_id);
                request.addHead("sign", EncrKeyUtil.getRequestParamString(strMap));
                request.addHead("Authorization", "Bearer " + MCHApiFactory.getMCApi().getToken());

                // The tag passed in by the presenter is attached to the request before it is sent.
                request.tag(tag);
                request.exec();
            }
        });
    }
}
