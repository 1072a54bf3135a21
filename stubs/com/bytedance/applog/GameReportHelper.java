package com.bytedance.applog;

import android.util.Log;

/** Stand-in for an ad attribution SDK's game events (not the real library): logs each call, sends nothing. */
public class GameReportHelper {
    private static final String TAG = "GameReportHelper";

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        Log.i(TAG, "onEventPurchase " + type + "," + name + "," + id + "," + num + "," + channel + ","
                + currency + "," + success + "," + amount);
    }

    public static void onEventRegister(String method, boolean success) {
        Log.i(TAG, "onEventRegister " + method + "," + success);
    }

    public static void onEventLogin(String method, boolean success) {
        Log.i(TAG, "onEventLogin " + method + "," + success);
    }

    public static void onEventCheckOut(String type, String name, String id, int num, boolean virtualCurrency,
                                       String virtualCurrencyName, String currency, boolean success, int amount) {
        Log.i(TAG, "onEventCheckOut " + type + "," + name + "," + id + "," + num + "," + virtualCurrency + ","
                + virtualCurrencyName + "," + currency + "," + success + "," + amount);
    }
}
