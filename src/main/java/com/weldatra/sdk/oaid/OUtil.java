package com.weldatra.sdk.oaid;

import android.content.Context;

import com.weldatra.sdk.utils.SharePrefsUtils;

public class OUtil {
    /**
     * A string saved under key, or "" when none is.
     */
    public static String getSavedString(Context context, String key) {
        // A null context gives "", the same as a missing key, rather than an exception.
        if (context == null) {
            return "";
        }
        return SharePrefsUtils.get(context).getString(key, "");
    }
}
