package com.weldatra.sdk.net.bridge;

/**
 * Picks the relay for a Wi-Fi network; no network has one, so the bridge path ends in failure.
 */
public class BridgeAdapter {
    /**
     * Returns null for every SSID, null included, so callers must treat null as "no relay".
     */
    public static Bridge adapterBridge(String wifiSsid) {
        return null;
    }
}
