/*
 * Wraps one verification-code request in an Observable that builds a new GetCodeRequest on each
 * subscription. It fills the request with the mobile, the code type and the api's package, channel
 * and game ids, signs those five values, tags the request and executes it. Success emits the
 * response and completes. Failure emits the status's throwable, and nothing is emitted once the
 * subscriber has unsubscribed.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.net.BaseStatus;
import com.weldatra.sdk.net.IRequestCallBack;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.request.GetCodeRequest;
import com.weldatra.sdk.sdk.response.GetCodeResponse;
import com.weldatra.sdk.utils.EncrKeyUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class GetCodeModel implements GetCodeContract.Model {
    @Override
    public Observable<GetCodeResponse> requestCode(final String tag, final String mobile, final String getCodeType) {
        return Observable.create(new Observable.OnSubscribe<GetCodeResponse>() {
            @Override
            public void call(final Subscriber<? super GetCodeResponse> subscriber) {
                GetCodeRequest request = new GetCodeRequest(new IRequestCallBack<GetCodeResponse>() {
                    @Override
                    public void onResponse(BaseStatus status, GetCodeResponse response) {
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
                request.package_id = MCHApiFactory.getMCApi().getPackageId();
                request.channel_id = MCHApiFactory.getMCApi().getChannelId();
                request.game_id = MCHApiFactory.getMCApi().getGameId();
                // getCodeType is passed through unchanged and is part of the signed values below.
                request.getCodeType = getCodeType;
                // These five pairs are the only input to the sign header. A field set on the
                // request but missing here would be sent unsigned.
                Map<String, String> map = new HashMap<>();
                map.put("mobile", request.mobile);
                map.put("package_id", request.package_id);
                map.put("channel_id", request.channel_id);
                map.put("game_id", request.game_id);
                map.put("getCodeType", request.getCodeType);
                request.addHead("sign", EncrKeyUtil.getRequestParamString(map));
                request.tag(tag);
                request.exec();
            }
        });
    }
}
