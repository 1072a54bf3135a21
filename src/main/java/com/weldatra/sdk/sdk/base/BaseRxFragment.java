/*
 * Support Fragment base that holds its Rx subscriptions in one CompositeSubscription, created in
 * onCreate and unsubscribed in onDestroy before super.onDestroy. subscribe ignores any
 * subscription that arrives before onCreate or after unsubscribeAll, while the container is null.
 */
package com.weldatra.sdk.sdk.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 *
 * All the base class fragments can extend
 */

public class BaseRxFragment extends Fragment {

	private CompositeSubscription compositeSubscription;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		compositeSubscription = new CompositeSubscription();
	}

	@Override
	public void onDestroy() {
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
