package com.amap.api.maps;

/** Stand-in for the map SDK's UI settings (not the real library): keeps what it is set to. */
public class UiSettings {
    private boolean zoomControls, scroll, zoom, tilt, rotate;
    private int zoomPosition;

    public void setZoomControlsEnabled(boolean b) {
        zoomControls = b;
    }

    public void setZoomPosition(int position) {
        zoomPosition = position;
    }

    public void setScrollGesturesEnabled(boolean b) {
        scroll = b;
    }

    public void setZoomGesturesEnabled(boolean b) {
        zoom = b;
    }

    public void setTiltGesturesEnabled(boolean b) {
        tilt = b;
    }

    public void setRotateGesturesEnabled(boolean b) {
        rotate = b;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControls;
    }

    public int getZoomPosition() {
        return zoomPosition;
    }

    public boolean isScrollGesturesEnabled() {
        return scroll;
    }

    public boolean isZoomGesturesEnabled() {
        return zoom;
    }

    public boolean isTiltGesturesEnabled() {
        return tilt;
    }

    public boolean isRotateGesturesEnabled() {
        return rotate;
    }
}
