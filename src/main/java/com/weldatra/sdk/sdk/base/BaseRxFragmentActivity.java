/*
 * FragmentActivity base that holds the Rx subscriptions of subclasses such as BaseMVPActivity in
 * one CompositeSubscription, logs creation and destruction, and unsubscribes everything in
 * onDestroy before the framework teardown runs.
 */
package com.weldatra.sdk.sdk.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.weldatra.sdk.log.Lg;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * All the base class fragmentActivity can extend.
 */

public class BaseRxFragmentActivity extends FragmentActivity {
	protected String TAG = getClass().getSimpleName();

	private CompositeSubscription compositeSubscription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Lg.d(TAG + " Base Rx F onCreate");
		compositeSubscription = new CompositeSubscription();
	}

	@Override
	protected void onDestroy() {
        Lg.d(TAG + " Base Rx F Destroy");
		unsubscribeAll();

		super.onDestroy();
	}

	protected void subscribe(Subscription subscription) {
		if (subscription != null && compositeSubscription != null) {
			compositeSubscription.add(subscription);//注入订阅
		}
	}

	protected void unsubscribeAll() {
		if (compositeSubscription != null) {
			compositeSubscription.unsubscribe();
			// Nulling the field turns later unsubscribeAll calls into no-ops, and subscribe then
			// drops any new subscription instead of adding it to a disposed container.
			compositeSubscription = null;
		}
	}
}
