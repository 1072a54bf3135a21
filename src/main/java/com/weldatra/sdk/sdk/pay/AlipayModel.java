/*
 * Builds the Alipay info request and wraps it in a cold Observable, so each subscription creates
 * and sends a new request. Identity values from the API factory and the caller's arguments are
 * copied onto the request, and the same values are also put into a map that is turned into a
 * "sign" header. The network callback then forwards the result to the subscriber.
 */
package com.weldatra.sdk.sdk.pay;

import com.weldatra.sdk.nornet.NORBaseStatus;
import com.weldatra.sdk.nornet.NORIRequestCallBack;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.request.AlipayRequest;
import com.weldatra.sdk.sdk.response.AlipayResponse;
import com.weldatra.sdk.utils.EncrKeyUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class AlipayModel implements AlipayContract.Model {
	
	@Override
	public Observable<AlipayResponse> getAlipayInfo(String game_extend, String amount) {
		
		// Nothing is built or sent until the Observable is subscribed, and this body runs on
		// whatever thread the subscription runs on.
		return Observable.create(new Observable.OnSubscribe<AlipayResponse>() {
			@Override
			public void call(final Subscriber<? super AlipayResponse> subscriber) {
				AlipayRequest alipayRequest = new AlipayRequest(new NORIRequestCallBack<AlipayResponse>() {
					@Override
					public void onResponse(NORBaseStatus status, AlipayResponse response) {
						// Once the subscriber has unsubscribed, the result is dropped silently and
						// no further events are emitted.
						if (!subscriber.isUnsubscribed()) {
							if (status.isSuccessful()) {
								// The status message is stored in extra; the presenter treats a
								// null extra as a failure, even when the response reports OK.
								response.extra = status.message();
								subscriber.onNext(response);
								subscriber.onCompleted();
							} else {
								subscriber.onError(status.getThrowable());
							}
						}
					}
				});
				// The bearer token is read from the factory on each call, so a token that changes
				// between calls is picked up on the next one.
				alipayRequest.addHead("Authorization", "Bearer " + MCHApiFactory.getMCApi().getToken());
				alipayRequest.package_id = MCHApiFactory.getMCApi().getPackageId();
				alipayRequest.channel_id = MCHApiFactory.getMCApi().getChannelId();
				alipayRequest.game_id = MCHApiFactory.getMCApi().getGameId();
				alipayRequest.game_extend = game_extend;
				alipayRequest.amount = amount;
				// The signed map reuses the fields just set on the request, so these assignments
				// must stay above it for the header to match the request body.
				Map<String, String> map = new HashMap<String, String>();
				map.put("package_id", alipayRequest.package_id);
				map.put("channel_id", alipayRequest.channel_id);
				map.put("game_id", alipayRequest.game_id);
				map.put("game_extend", alipayRequest.game_extend);
				map.put("amount", alipayRequest.amount);
				alipayRequest.addHead("sign", EncrKeyUtil.getRequestParamString(map));
				// This is called last, after both headers and all fields are in place.
				alipayRequest.exec();
			}
		});
		
	}
	
}
