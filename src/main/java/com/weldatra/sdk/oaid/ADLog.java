package com.weldatra.sdk.oaid;

/**
 * Debug switch and tag for the OAID part's logs.
 */
public class ADLog {
    public static boolean debug;
    public static String tag = "ADLog";

    /**
     * Sets both fields at once; a null logTag is stored as is.
     */
    public static void setADLogDebug(boolean isDebug, String logTag) {
        debug = isDebug;
        tag = logTag;
    }
}
