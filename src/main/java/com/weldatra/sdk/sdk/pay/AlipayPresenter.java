/*
 * Starts the Alipay info request on an IO thread and delivers its outcome to the View on the
 * Android main thread. The View always gets exactly one call: the response if it is OK and has
 * extra set, otherwise null. The returned Subscription lets the caller cancel a pending request.
 */
package com.weldatra.sdk.sdk.pay;

import com.weldatra.sdk.log.Lg;
import com.weldatra.sdk.sdk.mvp.BasePresenter;
import com.weldatra.sdk.sdk.response.AlipayResponse;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AlipayPresenter extends BasePresenter<AlipayContract.View, AlipayContract.Model> implements AlipayContract.Presenter {
	
	private static final String TAG = "AlipayPresenter ";
	
	/**
	 * Set in the constructor and used for every callback; the model is always a new AlipayModel.
	 */
	private AlipayContract.View mView;
	private AlipayContract.Model mModel;
	
	public AlipayPresenter(AlipayContract.View view) {
		mView = view;
		mModel = new AlipayModel();
	}
	
	@Override
	public Subscription getAlipayInfo(String gameExtend, String amount) {
		Lg.i(TAG + "AlipayInfo start at time : " + System.currentTimeMillis());
		// subscribeOn takes effect wherever it appears in the chain, so building and executing the
		// request runs on the IO scheduler while observeOn moves every callback to the main
		// thread.
		return mModel.getAlipayInfo(gameExtend, amount)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(new Subscriber<AlipayResponse>() {
					@Override
					public void onCompleted() {
						
					}
					@Override
					public void onError(Throwable e) {
						Lg.d(TAG + "AlipayInfo onError throwable = " + e);
						mView.offerAlipayInfo(null);
					}
					@Override
					public void onNext(AlipayResponse alipayResponse) {
						Lg.i(TAG + "AlipayInfo end at time : " + System.currentTimeMillis());
						// Three failure cases end in null. For example, a response that is OK but
						// whose status message was null leaves extra null and takes the inner else
						// branch. A response that is not OK takes the outer else branch and logs
						// its code and message.
						if (alipayResponse != null) {
							if (alipayResponse.isOK()) {
								Lg.d(TAG + "AlipayInfo code = " + alipayResponse.code);
								if (alipayResponse.extra != null) {
									Lg.i(TAG + "AlipayInfo response.extra : " + alipayResponse.extra);
									mView.offerAlipayInfo(alipayResponse);
								} else {
									Lg.d(TAG + "AlipayInfo error data = " + alipayResponse.message);
									mView.offerAlipayInfo(null);
								}
							} else {
								Lg.d(TAG + "AlipayInfo error code = " + alipayResponse.code + ", msg = " + alipayResponse.message);
								mView.offerAlipayInfo(null);
							}
						} else {
							Lg.d(TAG + "AlipayInfo response = null");
							mView.offerAlipayInfo(null);
						}
					}
				});
	}
	
}
