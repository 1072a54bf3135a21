/*
 * Creates a cold Observable that builds, signs and sends a WeChat Pay info request each time it is
 * subscribed. It copies the token, the package, channel and game ids from the API factory and the
 * caller's extension data and amount onto the request. It puts the same five values into a map
 * that produces the "sign" header. The request callback then turns the network status into onNext
 * plus onCompleted, or into onError.
 */
package com.weldatra.sdk.sdk.pay;

import com.weldatra.sdk.nornet.NORBaseStatus;
import com.weldatra.sdk.nornet.NORIRequestCallBack;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.request.WechatPayRequest;
import com.weldatra.sdk.sdk.response.WechatPayResponse;
import com.weldatra.sdk.utils.EncrKeyUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class WechatPayModel implements WechatPayContract.Model {

    @Override
    public Observable<WechatPayResponse> getWechatPayInfo(String game_extend, String amount) {

        // Each subscriber gets its own request; subscribing twice sends two requests.
        return Observable.create(new Observable.OnSubscribe<WechatPayResponse>() {
            @Override
            public void call(final Subscriber<? super WechatPayResponse> subscriber) {
                // The callback holds the final subscriber captured here, so results go only to the
                // subscription that started the request.
                WechatPayRequest wechatPayRequest = new WechatPayRequest(new NORIRequestCallBack<WechatPayResponse>() {
                    @Override
                    public void onResponse(NORBaseStatus status, WechatPayResponse response) {
                        // A result that arrives after unsubscription is ignored without emitting
                        // anything, so no error is raised either.
                        if (!subscriber.isUnsubscribed()) {
                            if (status.isSuccessful()) {
                                // The status message becomes extra, which the presenter requires
                                // to be non-null before it treats the call as successful.
                                response.extra = status.message();
                                subscriber.onNext(response);
                                subscriber.onCompleted();
                            } else {
                                // A failed status ends the stream with its throwable, and onNext
                                // is not called.
                                subscriber.onError(status.getThrowable());
                            }
                        }
                    }
                });
                // The header is sent as "Bearer " plus the current token read from the factory at
                // subscription time.
                wechatPayRequest.addHead("Authorization", "Bearer " + MCHApiFactory.getMCApi().getToken());
                // The ids are read fresh on each subscription, not cached in the model.
                wechatPayRequest.package_id = MCHApiFactory.getMCApi().getPackageId();
                wechatPayRequest.channel_id = MCHApiFactory.getMCApi().getChannelId();
                wechatPayRequest.game_id = MCHApiFactory.getMCApi().getGameId();
                wechatPayRequest.game_extend = game_extend;
                wechatPayRequest.amount = amount;
                // The signature covers exactly these five keys; any parameter added to the request
                // must also be added here, or the sign will not cover it.
                Map<String, String> map = new HashMap<String, String>();
                map.put("package_id", wechatPayRequest.package_id);
                map.put("channel_id", wechatPayRequest.channel_id);
                map.put("game_id", wechatPayRequest.game_id);
                map.put("game_extend", wechatPayRequest.game_extend);
                map.put("amount", wechatPayRequest.amount);
                // The sign is computed only after every field is assigned, because the map reads
                // the values back from the request.
                wechatPayRequest.addHead("sign", EncrKeyUtil.getRequestParamString(map));
                // Sends the request once both headers and all fields are set; the response comes
                // back through the callback above.
                wechatPayRequest.exec();
            }
        });

    }

}
