package com.qq.gdt.action;

import android.util.Log;

/** Stand-in for an ad conversion SDK (not the real library): logs each call, sends nothing. */
public class GDTAction {
    public static void logAction(String action) {
        Log.i("GDTAction", "logAction " + action);
    }

    public static void setUserUniqueId(String id) {
        Log.i("GDTAction", "setUserUniqueId " + id);
    }
}
