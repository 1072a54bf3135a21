package com.qq.gdt.action;

import android.util.Log;

/** Stand-in for an ad conversion SDK's event helpers (not the real library): logs each call, sends nothing. */
public class ActionUtils {
    private static final String TAG = "ActionUtils";

    public static void onRegister(String method, boolean success) {
        Log.i(TAG, "onRegister " + method + "," + success);
    }

    public static void onLogin(String method, boolean success) {
        Log.i(TAG, "onLogin " + method + "," + success);
    }

    public static void onCheckout(String type, String name, String id, int num, boolean virtualCurrency,
                                  String virtualCurrencyName, String currency, boolean success) {
        Log.i(TAG, "onCheckout " + type + "," + name + "," + id + "," + num + "," + virtualCurrency + ","
                + virtualCurrencyName + "," + currency + "," + success);
    }

    public static void onPurchase(String type, String name, String id, int num, String channel,
                                  String currency, int amount, boolean success) {
        Log.i(TAG, "onPurchase " + type + "," + name + "," + id + "," + num + "," + channel + ","
                + currency + "," + amount + "," + success);
    }
}
