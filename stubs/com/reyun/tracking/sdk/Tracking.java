package com.reyun.tracking.sdk;

import android.app.Application;
import android.util.Log;

import java.util.UUID;

/** Stand-in for an install tracking SDK (not the real library): logs each call, sends nothing. */
public class Tracking {
    private static final String TAG = "Tracking";
    /** A device id made once per process. */
    private static final String deviceId = UUID.randomUUID().toString();

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    public static void initWithKeyAndChannelId(Application app, String appKey, String channelId) {
        Log.i(TAG, "initWithKeyAndChannelId " + appKey + "," + channelId);
    }

    public static void exitSdk() {
        Log.i(TAG, "exitSdk");
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setRegisterWithAccountID(String account) {
        Log.i(TAG, "setRegisterWithAccountID " + account);
    }

    public static void setLoginSuccessBusiness(String account) {
        Log.i(TAG, "setLoginSuccessBusiness " + account);
    }

    public static void setEvent(String event) {
        Log.i(TAG, "setEvent " + event);
    }
}
