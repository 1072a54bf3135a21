package com.amap.api.location;

/** Stand-in for the map SDK's location listener (not the real library). */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
