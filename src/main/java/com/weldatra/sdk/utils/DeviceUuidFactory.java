/*
 * Gives the device's identifiers. One is a random UUID made on first request and then read back
 * from a private preferences file. Another is a name-based UUID derived from an oaid string. The
 * IMEI, Android ID, Wi-Fi MAC and a build description are read from the system on each call. Only
 * the random UUID is stored.
 */
package com.weldatra.sdk.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The device's ids. The device UUID is made once and kept in the app's preferences.
 */
public class DeviceUuidFactory {
    private static final String KEY_UUID = "device_uuid";
    private final SharePrefsUtils prefs;

    public DeviceUuidFactory(Context context) {
        prefs = SharePrefsUtils.get(context, "_SP_DEVICE_UUID_");
    }

    /**
     * Synchronized so that two threads on a fresh install cannot each generate and store a
     * different UUID. An empty stored string counts as none saved.
     */
    public synchronized UUID getDeviceUuid() {
        String saved = prefs.getString(KEY_UUID, "");
        if (saved.isEmpty()) {
            saved = UUID.randomUUID().toString();
            prefs.putString(KEY_UUID, saved);
        }
        return UUID.fromString(saved);
    }

    public UUID getUUID(String oaid) {
        // Returns a name-based (MD5, version 3) UUID, so the same oaid always maps to the same
        // UUID. A null oaid throws.
        return UUID.nameUUIDFromBytes(oaid.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The IMEI, or "" when it can't be read (no permission, no phone, or Android 10+).
     */
    public String getPhoneIMEI(Context context) {
        // The broad catch also absorbs the SecurityException thrown when the phone-state
        // permission is missing.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getAdresseMAC(Context context) {
        // Any failure here, such as a null WifiManager, returns the fixed string below.
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "02:00:00:00:00:00";
        }
    }

    public String getOsInfo() {
        // For example, manufacturer "M", model "X1" and release "12" give "M_X1_12".
        return Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE;
    }
}
