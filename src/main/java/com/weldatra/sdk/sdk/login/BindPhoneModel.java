/*
 * Builds and sends the bind-phone request lazily: nothing is sent until the returned Observable is
 * subscribed, and each subscription sends a new request. The request's callback is relayed as Rx
 * events. The request carries a sign header derived from the same field values it sends.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.net.BaseStatus;
import com.weldatra.sdk.net.IRequestCallBack;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.request.BindPhoneRequest;
import com.weldatra.sdk.sdk.response.BindPhoneResponse;
import com.weldatra.sdk.utils.EncrKeyUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class BindPhoneModel implements BindPhoneContract.Model {

    @Override
    public Observable<BindPhoneResponse> requestBindPhone(final String tag, final String name, final String phone, final String code, final String pwd) {
        return Observable.create(new Observable.OnSubscribe<BindPhoneResponse>() {
            @Override
            public void call(final Subscriber<? super BindPhoneResponse> subscriber) {
                BindPhoneRequest request = new BindPhoneRequest(new IRequestCallBack<BindPhoneResponse>() {

                    @Override
                    public void onResponse(BaseStatus status, BindPhoneResponse response) {

                        // A subscriber that has unsubscribed receives nothing, so a cancelled call
                        // drops the late reply.
                        if (!subscriber.isUnsubscribed()) {
                            if (status.isSuccessful()) {
                                // Success emits exactly one response and then completes. The
                                // response itself is not null-checked here; the presenter handles
                                // that case.
                                subscriber.onNext(response);
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(status.getThrowable());
                            }
                        }

                    }
                });
                request.name = name;
                request.mobile = phone;
                request.code = code;
                // The password is sent as the result of stringToMD5, never as the pwd argument
                // itself.
                request.password = EncrKeyUtil.stringToMD5(pwd);
                // Package, channel and game ids and the token are read from MCHApiFactory at
                // subscription time, not when the Observable is built.
                request.package_id = MCHApiFactory.getMCApi().getPackageId();
                request.channel_id = MCHApiFactory.getMCApi().getChannelId();
                request.game_id = MCHApiFactory.getMCApi().getGameId();
                // The fields are set first because the sign map reads them back. Its keys mirror
                // the request field names.
                Map<String, String> strMap = new HashMap<String, String>();
                strMap.put("name", request.name);
                strMap.put("mobile", request.mobile);
                strMap.put("code", request.code);
                strMap.put("password", request.password);
                strMap.put("package_id", request.package_id);
                strMap.put("channel_id", request.channel_id);
                strMap.put("game_id", request.game_id);
                request.addHead("sign", EncrKeyUtil.getRequestParamString(strMap));
                request.addHead("Authorization", "Bearer " + MCHApiFactory.getMCApi().getToken());

                request.tag(tag);
                request.exec();
            }
        });
    }
}
