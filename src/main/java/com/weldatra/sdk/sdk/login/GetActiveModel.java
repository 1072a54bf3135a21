/*
 * Builds and executes one activation request per subscription. Package, channel and game ids,
 * device identifiers, the device type and a fixed ip go out as query parameters, and a sign header
 * is computed from the same values. It uses the NOR request and callback types, and on success it
 * copies status.message() into response.extra before emitting. Unlike the other models in this
 * package, it sets no tag.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.nornet.NORBaseStatus;
import com.weldatra.sdk.nornet.NORIRequestCallBack;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.request.GetActiveRequest;
import com.weldatra.sdk.sdk.response.GetActiveResponse;
import com.weldatra.sdk.utils.EncrKeyUtil;
import com.weldatra.sdk.utils.Environment;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class GetActiveModel implements GetActiveContract.Model {
    @Override
    public Observable<GetActiveResponse> getActiveInfo() {
        return Observable.create(new Observable.OnSubscribe<GetActiveResponse>() {
            @Override
            public void call(final Subscriber<? super GetActiveResponse> subscriber) {
                GetActiveRequest request = new GetActiveRequest(new NORIRequestCallBack<GetActiveResponse>() {
                    @Override
                    public void onResponse(NORBaseStatus status, GetActiveResponse response) {
                        // Results for a subscriber that has already unsubscribed are dropped. A
                        // non-successful status becomes onError with the status's throwable.
                        if (!subscriber.isUnsubscribed()) {
                            if (status.isSuccessful()) {
                                // extra is overwritten here on every successful response, so any
                                // value the response parsed into it is replaced by the status
                                // message.
                                response.extra = status.message();
                                subscriber.onNext(response);
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(status.getThrowable());
                            }
                        }
                    }
                });

                // Every query parameter is repeated in the map below with the same key and value
                // source. The sign is computed only from that map, so a query added without its
                // map entry is left out of the sign.
                request.addQuery("package_id", MCHApiFactory.getMCApi().getPackageId());
                request.addQuery("channel_id", MCHApiFactory.getMCApi().getChannelId());
                request.addQuery("game_id", MCHApiFactory.getMCApi().getGameId());
                request.addQuery("oaid", MCHApiFactory.getMCApi().getOaid());
                request.addQuery("uuid", MCHApiFactory.getMCApi().getDeviceNo());
                request.addQuery("_imei", MCHApiFactory.getMCApi().getImei());
                request.addQuery("_androidid", MCHApiFactory.getMCApi().getAndroidId());
                request.addQuery("system", Environment.getDeviceType());
                // The ip value is the fixed loopback string in both the query and the map, so the
                // two stay equal.
                request.addQuery("ip", "127.0.0.1");
                Map<String, String> map = new HashMap<>();
                map.put("package_id", MCHApiFactory.getMCApi().getPackageId());
                map.put("channel_id", MCHApiFactory.getMCApi().getChannelId());
                map.put("game_id", MCHApiFactory.getMCApi().getGameId());
                map.put("oaid", MCHApiFactory.getMCApi().getOaid());
                map.put("uuid", MCHApiFactory.getMCApi().getDeviceNo());
                map.put("_imei", MCHApiFactory.getMCApi().getImei());
                map.put("_androidid", MCHApiFactory.getMCApi().getAndroidId());
                map.put("system", Environment.getDeviceType());
                map.put("ip", "127.0.0.1");
                request.addHead("sign", EncrKeyUtil.getRequestParamString(map));
                request.exec();
            }
        });
    }
}
