/*
 * Builds the phone-number registration call as a cold RxJava Observable: each subscription creates
 * one PhoneRegisterRequest, fills it with the user's mobile, code and converted password plus
 * package, channel, game and device identifiers from MCHApiFactory.getMCApi(), signs those values
 * into a "sign" header and executes it. The request callback turns a successful status into onNext
 * then onCompleted, and a failed one into onError with the status's throwable. Threading is left
 * to the subscriber; PhoneRegisterPresenter subscribes on the io scheduler.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.net.BaseStatus;
import com.weldatra.sdk.net.IRequestCallBack;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.request.PhoneRegisterRequest;
import com.weldatra.sdk.sdk.response.PhoneRegisterResponse;
import com.weldatra.sdk.utils.EncrKeyUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class PhoneRegisterModel implements PhoneRegisterContract.Model {
    @Override
    public Observable<PhoneRegisterResponse> phoneRegister(final String tag, final String mobile,
            final String code, final String password) {

        return Observable.create(new Observable.OnSubscribe<PhoneRegisterResponse>() {
            @Override
            public void call(final Subscriber<? super PhoneRegisterResponse> subscriber) {
                PhoneRegisterRequest request = new PhoneRegisterRequest(new IRequestCallBack<PhoneRegisterResponse>() {
                    @Override
                    public void onResponse(BaseStatus status, PhoneRegisterResponse response) {
                        // Once the subscriber has unsubscribed the result is dropped silently, so
                        // no event reaches a torn-down presenter.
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

                request.mobile = mobile;
                request.code = code;
                // The password is sent only after stringToMD5, and the same converted value goes
                // into the signature map below, never the raw input.
                request.password = EncrKeyUtil.stringToMD5(password);
                request.package_id = MCHApiFactory.getMCApi().getPackageId();
                request.channel_id = MCHApiFactory.getMCApi().getChannelId();
                request.game_id = MCHApiFactory.getMCApi().getGameId();
                request.oaid = MCHApiFactory.getMCApi().getOaid();
                request.uuid = MCHApiFactory.getMCApi().getDeviceNo();
                request._imei = MCHApiFactory.getMCApi().getImei();
                request._androidid = MCHApiFactory.getMCApi().getAndroidId();
                request._deviceid = MCHApiFactory.getMCApi().getDeviceId();
                request._rydevicetype = MCHApiFactory.getMCApi().getOsInfo();
                request._mac = MCHApiFactory.getMCApi().getAdresseMAC();
                request._tz = MCHApiFactory.getMCApi().getTimeZone();

                // The map is built from the request fields after they are assigned, so the
                // signature covers exactly what is sent; a field set on the request but not put
                // here is left out of the sign header.
                Map<String, String> map = new HashMap<>();
                map.put("mobile", request.mobile);
                map.put("code", request.code);
                map.put("password", request.password);
                map.put("package_id", request.package_id);
                map.put("channel_id", request.channel_id);
                map.put("game_id", request.game_id);
                map.put("oaid", request.oaid);
                map.put("uuid", request.uuid);
                map.put("_imei", request._imei);
                map.put("_androidid", request._androidid);
                map.put("_deviceid", request._deviceid);
                map.put("_rydevicetype", request._rydevicetype);
                map.put("_mac", request._mac);
                map.put("_tz", request._tz);

                request.addHead("sign", EncrKeyUtil.getRequestParamString(map));
                // The tag is whatever the caller passed, attached to this request before exec.
                request.tag(tag);
                request.exec();
            }
        });
    }
}
