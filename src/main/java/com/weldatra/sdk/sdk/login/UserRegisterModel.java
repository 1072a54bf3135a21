/*
 * Builds the registration request when subscribed. It sets the account name, an MD5 digest of the
 * password, app identifiers from MCHApiFactory and several device identifiers on the request. It
 * copies the same values into a map and attaches a value computed from that map by EncrKeyUtil as
 * the "sign" header before executing. The request callback becomes one onNext plus onCompleted, or
 * an onError.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.net.BaseStatus;
import com.weldatra.sdk.net.IRequestCallBack;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.request.UserRegisterRequest;
import com.weldatra.sdk.sdk.response.UserRegisterResponse;
import com.weldatra.sdk.utils.EncrKeyUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class UserRegisterModel implements UserRegisterContract.Model {

    @Override
    public Observable<UserRegisterResponse> register(final String username, final String pwd, boolean isSavedPWd) {
        return Observable.create(new Observable.OnSubscribe<UserRegisterResponse>() {
            @Override
            public void call(final Subscriber<? super UserRegisterResponse> subscriber) {

                UserRegisterRequest myRequest = new UserRegisterRequest(new IRequestCallBack<UserRegisterResponse>() {
                    @Override
                    public void onResponse(BaseStatus result, UserRegisterResponse data) {
                        // Once the subscriber has unsubscribed, the result is dropped silently.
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

                myRequest.name = username;
                // Only the digest is placed in the request field and in the signed map, not the
                // raw password.
                myRequest.password = EncrKeyUtil.stringToMD5(pwd);
                myRequest.package_id = MCHApiFactory.getMCApi().getPackageId();
                myRequest.channel_id = MCHApiFactory.getMCApi().getChannelId();
                myRequest.game_id = MCHApiFactory.getMCApi().getGameId();

                myRequest.oaid = MCHApiFactory.getMCApi().getOaid();
                myRequest.uuid = MCHApiFactory.getMCApi().getDeviceNo();
                myRequest._imei = MCHApiFactory.getMCApi().getImei();
                myRequest._androidid = MCHApiFactory.getMCApi().getAndroidId();
                myRequest._deviceid = MCHApiFactory.getMCApi().getDeviceId();
                myRequest._rydevicetype = MCHApiFactory.getMCApi().getOsInfo();
                myRequest._mac = MCHApiFactory.getMCApi().getAdresseMAC();
                myRequest._tz = MCHApiFactory.getMCApi().getTimeZone();

                // Map keys mirror the request field names, and values are read back from those
                // fields, so the fields must be set first. A getter that returned null puts a null
                // value, which HashMap allows.
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("name", myRequest.name);
                paramsMap.put("password", myRequest.password);
                paramsMap.put("package_id", myRequest.package_id);
                paramsMap.put("channel_id", myRequest.channel_id);
                paramsMap.put("game_id", myRequest.game_id);

                paramsMap.put("oaid", myRequest.oaid);
                paramsMap.put("uuid", myRequest.uuid);
                paramsMap.put("_imei", myRequest._imei);
                paramsMap.put("_androidid", myRequest._androidid);
                paramsMap.put("_deviceid", myRequest._deviceid);
                paramsMap.put("_rydevicetype", myRequest._rydevicetype);
                paramsMap.put("_mac", myRequest._mac);
                paramsMap.put("_tz", myRequest._tz);

                // Computed after every entry is added; a field changed after this line would be
                // sent with a header built from its earlier value.
                myRequest.addHead("sign", EncrKeyUtil.getRequestParamString(paramsMap));

                // Starts the request; the callback above fires later, when it finishes.
                myRequest.exec();


            }
        });

    }

}
