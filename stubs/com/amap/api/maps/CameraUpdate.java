package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** Stand-in for the map SDK's camera change (not the real library): what it was made from. */
public class CameraUpdate {
    /** The whole new camera, or null for a zoom-only change. */
    public final CameraPosition position;
    public final float zoom;

    CameraUpdate(CameraPosition position, float zoom) {
        this.position = position;
        this.zoom = zoom;
    }
}
