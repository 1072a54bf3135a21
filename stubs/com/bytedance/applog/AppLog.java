package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

/** Stand-in for an ad attribution SDK's event log (not the real library): logs each call, sends nothing. */
public class AppLog {
    private static final String TAG = "AppLog";

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context);
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context);
    }

    public static void setUserUniqueID(String id) {
        Log.i(TAG, "setUserUniqueID " + id);
    }

    public static void onEventV3(String event) {
        Log.i(TAG, "onEventV3 " + event);
    }
}
