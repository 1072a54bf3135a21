package com.weldatra.sdk.utils;

import android.content.Context;
import android.os.Build;

import com.weldatra.sdk.open.bean.ChannelConfigs;

import java.util.Locale;

/**
 * Where the SDK runs: the app context and the values sent in every request's headers (all
 * non-null ASCII).
 */
public class Environment {
    private static final String SDK_VERSION = "1.0.0";

    private static Context sContext;

    public static void init(Context context) {
        // Keeps the application context so no Activity is held. Before init, getContext is null
        // and getVersionName returns "".
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Staging servers only when the system property "sdk.stg" is "true"; needs no context.
     */
    public static boolean isStg() {
        // Reads a JVM system property, not an Android setting. Only "true" in any case counts.
        return Boolean.getBoolean("sdk.stg");
    }

    public static String getChannel() {
        return ChannelConfigs.getInstance().getChannelId();
    }

    public static String getDeviceType() {
        return "android";
    }

    public static String getProduct() {
        return Build.PRODUCT == null ? "" : Build.PRODUCT;
    }

    public static String getVersionName() {
        try {
            return sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getAppLocaleLanguage() {
        // A BCP 47 tag such as "zh-CN" or "en-US".
        return Locale.getDefault().toLanguageTag();
    }
}
