package com.weldatra.sdk.open.bean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.weldatra.sdk.utils.Environment;

/**
 * Host-app settings from the manifest's application meta-data, read on every call. Absent values
 * read as "" or false.
 */
public class SdkConfigs {

    private static String[] values;

    /**
     * Keeps the values init passes; later calls (from setOrder) leave them as they are.
     */
    public static void setSdkConfigs(String gameId, String buildVerId, String channelId) {
        // The first call wins, so later calls cannot change the values, even with different ids.
        if (values == null) {
            values = new String[]{gameId, buildVerId, channelId};
        }
    }

    public static String getSdkAddress() {
        return getString("sdk_address");
    }

    public static boolean isTrackingOpen() {
        return getBoolean("sdk_tracking_open");
    }

    public static boolean isTouTiaoOpen() {
        return getBoolean("sdk_toutiao_open");
    }

    public static boolean isGdtOpen() {
        return getBoolean("sdk_gdt_open");
    }

    public static String getTrackingAppKey() {
        return getString("sdk_tracking_appkey");
    }

    public static String getTrackingChannel() {
        return getString("sdk_tracking_channel");
    }

    // aapt stores "true"/"false" as booleans, other values as strings or numbers
    private static boolean getBoolean(String name) {
        // Only "true", in any letter case, gives true; a number such as 1 gives false.
        return Boolean.parseBoolean(getString(name));
    }

    /**
     * Any failure, such as no context or no meta-data bundle, reads as "". A failed lookup
     * therefore looks the same as a missing setting.
     */
    private static String getString(String name) {
        try {
            Context ctx = Environment.getContext();
            Bundle data = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = data.get(name);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }
}
