package com.weldatra.sdk.oaid;

/**
 * Holds the device's OAID; nothing collects one here, so it stays empty.
 */
public class OAIDManger {
    private static final OAIDManger INSTANCE = new OAIDManger();
    private final String oaId = "";

    public static OAIDManger getInstance() {
        return INSTANCE;
    }

    /**
     * True only once oaId holds a non-empty value.
     */
    public boolean getSupport() {
        return !oaId.isEmpty();
    }

    public String getOaId() {
        return oaId;
    }
}
