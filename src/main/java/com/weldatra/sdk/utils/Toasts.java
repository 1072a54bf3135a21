package com.weldatra.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts with a chosen length, shown on the main thread.
 */
public class Toasts {

    private static Toasts instance;
    private final Context context;

    private Toasts(Context context) {
        // The singleton outlives any Activity passed in, so only the application context is kept.
        this.context = context.getApplicationContext();
    }

    public static synchronized Toasts getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used. Later arguments are ignored.
            instance = new Toasts(context);
        }
        return instance;
    }

    /** Toast.LENGTH_LONG when durationMs is over 2000, else LENGTH_SHORT. */
    public void show(final String msg, int durationMs) {
        // 2000 gives LENGTH_SHORT and 2001 gives LENGTH_LONG. Toast has only these two lengths.
        final int length = durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, msg, length).show());
    }
}
