/*
 * Builds and sends the change-password request only when the returned Observable is subscribed,
 * sending a fresh request per subscription. The request's callback is turned into Rx events. A
 * sign header is derived from the same values placed in the request fields.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.net.BaseStatus;
import com.weldatra.sdk.net.IRequestCallBack;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.request.ChangePWDRequest;
import com.weldatra.sdk.sdk.response.ChangePWDResponse;
import com.weldatra.sdk.utils.EncrKeyUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class ChangePWDModel implements ChangePWDContract.Model {

    @Override
    public Observable<ChangePWDResponse> requestChangePWD(final String tag, final String name, final String oldpwd, final String newpwd) {
        return Observable.create(new Observable.OnSubscribe<ChangePWDResponse>() {
            @Override
            public void call(final Subscriber<? super ChangePWDResponse> subscriber) {
                ChangePWDRequest request = new ChangePWDRequest(new IRequestCallBack<ChangePWDResponse>() {
                    @Override
                    public void onResponse(BaseStatus status, ChangePWDResponse response) {
                        // Nothing is emitted once the subscriber has unsubscribed. On success one
                        // response is emitted and the stream completes; otherwise the status
                        // throwable is passed on.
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
                // Both passwords go through stringToMD5 before being stored, so neither argument
                // is sent as given.
                request.oldpassword = EncrKeyUtil.stringToMD5(oldpwd);
                request.newpassword = EncrKeyUtil.stringToMD5(newpwd);
                // Ids and the token come from MCHApiFactory when the request is built at
                // subscription time.
                request.package_id = MCHApiFactory.getMCApi().getPackageId();
                request.channel_id = MCHApiFactory.getMCApi().getChannelId();
                request.game_id = MCHApiFactory.getMCApi().getGameId();
                // Built after the fields are assigned, since it copies them. Its keys match the
                // field names, and name is the only value passed through untouched.
                Map<String, String> strMap = new HashMap<String, String>();
                strMap.put("name", request.name);
                strMap.put("oldpassword", request.oldpassword);
                strMap.put("newpassword", request.newpassword);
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
