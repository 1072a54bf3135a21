/*
 * Base activity that connects each subclass to the shared event bus, AppManager and a loading
 * dialog. onCreate registers the activity and subscribes to the bus; events arrive on the main
 * thread and go to onRxBus, which subclasses override. The subscription goes through the parent's
 * subscribe, so the parent's onDestroy ends it. The dialog methods share the one alertDialog
 * field.
 */
package com.weldatra.sdk.sdk.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;

import com.weldatra.sdk.bisbus.ILibBisBusContract;
import com.weldatra.sdk.bisbus.entity.BusEvent;
import com.weldatra.sdk.log.Lg;
import com.weldatra.sdk.utils.AppManager;
import com.weldatra.sdk.utils.InflaterUtils;
import com.weldatra.sdk.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The All BaseMVPActivity can extend.
 * 
 * 
 */

public abstract class BaseMVPActivity extends BaseRxFragmentActivity {
	protected String TAG = getClass().getSimpleName();
	protected Context context = this;
	private AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle bundle) {
		// Must run first: the parent creates the subscription container here, and registerBus's
		// subscribe call drops the subscription if that container is still null.
		super.onCreate(bundle);
        Lg.i(TAG + " BaseMVP onCreate...");
		AppManager.getInstance().addActivity(this);
		registerBus();
	}

	protected void onResume() {
		super.onResume();
        Lg.i(TAG + " BaseMVP onResume...");
	}

	protected void onStop() {
		super.onStop();
        Lg.i(TAG + " BaseMVP onStop...");
	}

	protected void onDestroy() {
		super.onDestroy();
        Lg.i(TAG + " BaseMVP onDestroy...");
		// By this point super.onDestroy has already unsubscribed from the bus, and a dialog still
		// showing is closed so it is not left attached to the finishing activity.
		dismissLoadingDialog();
		AppManager.getInstance().finishActivity(this);
	}

	/**
	 * ilib bus register
	 */
	private void registerBus() {
		subscribe(ILibBisBusContract.Factory.getSingleInstance().toObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BusEvent>() {
			@Override
			public void call(BusEvent event) {
				// Exceptions from onRxBus are caught and logged so that one bad event does not end
				// the bus subscription.
				try {
					onRxBus(event);
				} catch (Exception e) {
                    Lg.e(TAG + " BaseMVP Exception ", e);
                }
            }
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
                // After onError the Rx stream is finished, so a new subscription is made and added
                // to the same container.
                Lg.e(TAG + " BaseMVP registerBus Throwable ", throwable);
                //re registered
				registerBus();
			}
		}));
	}

	/**
	 * Receive an Event
	 */
	protected void onRxBus(BusEvent busEvent) {
		if (busEvent != null) {
			int id = busEvent.getId();
            Lg.i(TAG + " BaseMVP onEventBus id = " + id);
		}
	}

	/**
	 * Send an Event
	 */
	protected void sendRxEvent(BusEvent event) {
		if (event == null)
			return;
		ILibBisBusContract.Factory.getSingleInstance().send(event);
	}

	protected void toast(String text) {
		ToastUtil.show(context, text);
	}

	protected void sendEvent(BusEvent event) {
		sendRxEvent(event);
	}

	//loading dialog
	protected void showLoadingDialog() {
		// Closing any dialog that is already showing means repeated calls leave one visible
		// dialog, held in the field.
		dismissLoadingDialog();
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.getWindow().setBackgroundDrawable((new ColorDrawable()));
		alertDialog.setCancelable(true);
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Consumes the search key; back still cancels the dialog because it is cancelable.
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return false; //默认返回 false
				}
			}
		});
		alertDialog.show();
		// The layout is set after show() because an AlertDialog installs its own content when it
		// is shown, which would replace a layout set earlier.
		alertDialog.setContentView(InflaterUtils.getLayout(this, "sdk_loading_alert"));
		alertDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * When the loading dialog close
	 */
	protected void dismissLoadingDialog() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}
}
