package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** Stand-in for the map SDK's camera change factory (not the real library). */
public class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position, position.zoom);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
