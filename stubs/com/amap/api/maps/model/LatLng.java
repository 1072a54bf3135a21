package com.amap.api.maps.model;

/** Stand-in for the map SDK's coordinate (not the real library). */
public class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * Both values are kept as given, unlike the SDK's LatLng, which clamps latitude and wraps
     * longitude by default.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
