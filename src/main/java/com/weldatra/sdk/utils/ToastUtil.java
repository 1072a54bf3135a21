package com.weldatra.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts from any thread.
 */
public class ToastUtil {

    /** Does nothing without a context. */
    public static void show(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        // Posted even when called on the main thread, so the toast appears after this returns.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
    }
}
