/*
 * Builds the name-and-password login as a cold Observable: each subscription creates one
 * UserLoginRequest with the name, the password passed through stringToMD5, and the package,
 * channel and game ids, signs those five fields into a "sign" header and executes it. The callback
 * emits onNext then onCompleted on success and onError otherwise, and drops the result once the
 * subscriber has unsubscribed.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.net.BaseStatus;
import com.weldatra.sdk.net.IRequestCallBack;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.request.UserLoginRequest;
import com.weldatra.sdk.sdk.response.UserLoginResponse;
import com.weldatra.sdk.utils.EncrKeyUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class UserLoginModel implements UserLoginContract.Model {

    @Override
    public Observable<UserLoginResponse> login(final String username, final String pwd, final boolean isSavedPWD) {

        return Observable.create(new Observable.OnSubscribe<UserLoginResponse>() {
            @Override
            public void call(final Subscriber<? super UserLoginResponse> subscriber) {
                UserLoginRequest request = new UserLoginRequest(new IRequestCallBack<UserLoginResponse>() {
                    @Override
                    public void onResponse(BaseStatus status, UserLoginResponse response) {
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
                request.name = username;
                request.password = EncrKeyUtil.stringToMD5(pwd);
                request.package_id = MCHApiFactory.getMCApi().getPackageId();
                request.channel_id = MCHApiFactory.getMCApi().getChannelId();
                request.game_id = MCHApiFactory.getMCApi().getGameId();

                // Filled from the request fields after assignment, so the signature covers the
                // converted password rather than the raw pwd.
                Map<String, String> map = new HashMap<>();
                map.put("name", request.name);
                map.put("password", request.password);
                map.put("package_id", request.package_id);
                map.put("channel_id", request.channel_id);
                map.put("game_id", request.game_id);

                request.addHead("sign", EncrKeyUtil.getRequestParamString(map));
                request.exec();
            }
        });
    }
}
