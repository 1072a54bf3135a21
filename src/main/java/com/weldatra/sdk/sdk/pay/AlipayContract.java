/*
 * Declares the MVP contract for fetching Alipay payment info: the Model returns an Observable of
 * the server response, the Presenter subscribes to it and returns the Subscription, and the View
 * receives the outcome through a single callback.
 */
package com.weldatra.sdk.sdk.pay;

import com.weldatra.sdk.sdk.mvp.IContract;
import com.weldatra.sdk.sdk.mvp.IModel;
import com.weldatra.sdk.sdk.mvp.IPresenter;
import com.weldatra.sdk.sdk.mvp.IView;
import com.weldatra.sdk.sdk.response.AlipayResponse;

import rx.Observable;
import rx.Subscription;

public interface AlipayContract extends IContract {
	
	public interface Model extends IModel {
		/**
		 * Takes the game's extension data and the amount as strings and emits the server's
		 * response for them.
		 */
		Observable<AlipayResponse> getAlipayInfo(String gameExtend, String amount);
	}
	
	public interface View extends IView {
		/**
		 * Gets the response on success, or null when the request or its checks fail.
		 */
		void offerAlipayInfo(AlipayResponse alipayResponse);
	}
	
	public interface Presenter extends IPresenter<View> {
		/**
		 * Returns the Subscription so the caller can unsubscribe while the request is in flight.
		 */
		Subscription getAlipayInfo(String gameExtend, String amount);
	}
	
}
