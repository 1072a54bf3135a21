/*
 * Builds the two authorised user-info calls as cold Observables: one fetching the account profile
 * and one fetching play-time data. Each subscription creates one request, sets a Bearer header
 * from the current token, attaches the package, channel and game ids, signs those three values
 * into a "sign" header and executes it. Both callbacks share one rule: a successful status yields
 * onNext then onCompleted, a failure yields onError, and nothing is emitted once the subscriber
 * has unsubscribed.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.net.BaseStatus;
import com.weldatra.sdk.net.IRequestCallBack;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.request.UserInfoRequest;
import com.weldatra.sdk.sdk.request.UserTimeRequest;
import com.weldatra.sdk.sdk.response.UserInfoResponse;
import com.weldatra.sdk.sdk.response.UserTimeResponse;
import com.weldatra.sdk.utils.EncrKeyUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class UserInfoModel implements UserInfoContract.Model {

    @Override
    public Observable<UserInfoResponse> requestUserInfo() {
        return Observable.create(new Observable.OnSubscribe<UserInfoResponse>() {
            @Override
            public void call(final Subscriber<? super UserInfoResponse> subscriber) {
                UserInfoRequest request = new UserInfoRequest(new IRequestCallBack<UserInfoResponse>() {
                    @Override
                    public void onResponse(BaseStatus status, UserInfoResponse response) {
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

                request.addHead("Authorization", "Bearer " + MCHApiFactory.getMCApi().getToken());
                // Here the ids travel as query parameters, whereas requestUserBeatInterval assigns
                // them to request fields.
                request.addQuery("package_id", MCHApiFactory.getMCApi().getPackageId());
                request.addQuery("channel_id", MCHApiFactory.getMCApi().getChannelId());
                request.addQuery("game_id", MCHApiFactory.getMCApi().getGameId());

                // Each getter is called a second time for the signature, so the signed values
                // match the query only when the getters return the same value on both calls.
                Map<String, String> map = new HashMap<>();
                map.put("package_id", MCHApiFactory.getMCApi().getPackageId());
                map.put("channel_id", MCHApiFactory.getMCApi().getChannelId());
                map.put("game_id", MCHApiFactory.getMCApi().getGameId());
                request.addHead("sign", EncrKeyUtil.getRequestParamString(map));
                request.exec();
            }
        });
    }

    @Override
    public Observable<UserTimeResponse> requestUserBeatInterval() {
        return Observable.create(new Observable.OnSubscribe<UserTimeResponse>() {
            @Override
            public void call(final Subscriber<? super UserTimeResponse> subscriber) {
                UserTimeRequest request = new UserTimeRequest(new IRequestCallBack<UserTimeResponse>() {
                    @Override
                    public void onResponse(BaseStatus status, UserTimeResponse response) {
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
                request.addHead("Authorization", "Bearer " + MCHApiFactory.getMCApi().getToken());

                request.package_id = MCHApiFactory.getMCApi().getPackageId();
                request.channel_id = MCHApiFactory.getMCApi().getChannelId();
                request.game_id = MCHApiFactory.getMCApi().getGameId();

                // Unlike requestUserInfo, the map reads back the request fields, so the signed
                // values are exactly the ones assigned above.
                Map<String, String> map = new HashMap<>();
                map.put("package_id", request.package_id);
                map.put("channel_id", request.channel_id);
                map.put("game_id", request.game_id);
                request.addHead("sign", EncrKeyUtil.getRequestParamString(map));

                request.exec();
            }
        });
    }


}
