/*
 * Activity base that collects Rx subscriptions in one CompositeSubscription, created in onCreate
 * and unsubscribed in onDestroy before the framework teardown. A subscription passed in before
 * onCreate or after unsubscribeAll is ignored, because the container is null at those times.
 */
package com.weldatra.sdk.sdk.base;

import android.app.Activity;
import android.os.Bundle;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * The All BaseRxActivity can extend.
 * 
 * 
 */

public class BaseRxActivity extends Activity {

	private CompositeSubscription compositeSubscription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		compositeSubscription = new CompositeSubscription();
	}

	@Override
	protected void onDestroy() {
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
			compositeSubscription = null;
		}
	}
}
