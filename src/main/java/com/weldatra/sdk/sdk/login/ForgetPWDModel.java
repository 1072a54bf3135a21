/*
 * Wraps one password-reset request in an Observable that builds, signs and executes a new
 * ForgetPWDRequest each time it is subscribed. Fields come from the arguments and from the api
 * returned by MCHApiFactory.getMCApi(). The request callback turns a successful status into onNext
 * followed by onCompleted, and any other status into onError with its throwable.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.net.BaseStatus;
import com.weldatra.sdk.net.IRequestCallBack;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.request.ForgetPWDRequest;
import com.weldatra.sdk.sdk.response.ForgetPWDResponse;
import com.weldatra.sdk.utils.EncrKeyUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class ForgetPWDModel implements ForgetPWDContract.Model {
    @Override
    public Observable<ForgetPWDResponse> requestForgetPWD(final String tag, final String name, final String mobile, final String code, final String password) {
        return Observable.create(new Observable.OnSubscribe<ForgetPWDResponse>() {
            @Override
            public void call(final Subscriber<? super ForgetPWDResponse> subscriber) {
                ForgetPWDRequest request = new ForgetPWDRequest(new IRequestCallBack<ForgetPWDResponse>() {
                    @Override
                    public void onResponse(BaseStatus status, ForgetPWDResponse response) {
                        // If the subscriber has already unsubscribed, for example because its
                        // screen closed, the result is dropped and nothing is emitted.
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
                request.name = name;
                request.mobile = mobile;
                request.code = code;
                // The password is hashed before it is stored and signed, so both the request field
                // and the sign use the MD5 value. The presenter keeps the caller's plain password.
                request.password = EncrKeyUtil.stringToMD5(password);
                request.package_id = MCHApiFactory.getMCApi().getPackageId();
                request.channel_id = MCHApiFactory.getMCApi().getChannelId();
                request.game_id = MCHApiFactory.getMCApi().getGameId();
                // The sign header is computed only from these seven pairs. A request field added
                // without its matching map entry is left out of the sign.
                Map<String, String> map = new HashMap<>();
                map.put("name", request.name);
                map.put("mobile", request.mobile);
                map.put("code", request.code);
                map.put("password", request.password);
                map.put("package_id", request.package_id);
                map.put("channel_id", request.channel_id);
                map.put("game_id", request.game_id);
                request.addHead("sign", EncrKeyUtil.getRequestParamString(map));
                // The caller's tag is attached before exec. This is the only step between building
                // the sign and sending.
                request.tag(tag);
                request.exec();
            }
        });
    }
}
