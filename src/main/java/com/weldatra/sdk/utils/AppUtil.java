/*
 * Small static helpers for the SDK: a tap throttle, phone-number and time-of-day checks,
 * runtime-permission calls and an installed-package test. Only the tap throttle keeps state, which
 * is the time of the last accepted tap, shared by every caller in the process.
 */
package com.weldatra.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Calendar;

public class AppUtil {
    /**
     * Starts at 0, so the first call to isDoubleClick is accepted. Only accepted taps move it.
     */
    private static long lastClickTime;

    /**
     * True for a tap within ms of the last accepted one, which is then ignored.
     */
    public static synchronized boolean isDoubleClick(long ms) {
        long now = System.currentTimeMillis();
        // Rejected taps leave lastClickTime unchanged, so the window runs from the last accepted
        // tap. With ms = 1000 and an accepted tap at t, a tap at t+400 returns true and one at
        // t+1100 returns false.
        if (now - lastClickTime < ms) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * The number without its +86 or 86 country prefix.
     */
    public static String regexPhoneNum(String phone) {
        // The lookahead strips the prefix only when exactly 11 digits starting with 1 follow it to
        // the end. "+8613912345678" becomes "13912345678", while "8612345" is returned unchanged.
        return phone == null ? null : phone.replaceFirst("^(\\+86|86)(?=1\\d{10}$)", "");
    }

    /**
     * Whether now lies between start and end, both "HH:mm".
     */
    public static boolean isBelongTime(String start, String end) {
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // The range is half-open and counted in minutes of the day. For "09:00" to "18:00" the
        // test is 540 ≤ minutes < 1080, so 18:00 itself is outside.
        return minutes >= toMinutes(start) && minutes < toMinutes(end);
    }

    /**
     * Input without a colon, or with non-digits, throws instead of returning a value.
     */
    private static int toMinutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    public static boolean isNeedRequestPermission() {
        return Build.VERSION.SDK_INT >= 23;
    }

    public static boolean checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        // On API levels below 23 nothing is requested, and no permission result follows.
        if (isNeedRequestPermission()) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    public static boolean isWeixinAvilible(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when that package is not installed, and
            // the catch turns this into false.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
