package com.amap.api.maps;

/** Stand-in for the map SDK's UI settings (not the real library): only the scroll switch is kept. */
public class UiSettings {
    private boolean scroll;

    public void setZoomControlsEnabled(boolean b) {
    }

    public void setZoomPosition(int position) {
    }

    public void setScrollGesturesEnabled(boolean b) {
        scroll = b;
    }

    public void setZoomGesturesEnabled(boolean b) {
    }

    public void setTiltGesturesEnabled(boolean b) {
    }

    public void setRotateGesturesEnabled(boolean b) {
    }

    public boolean isScrollGesturesEnabled() {
        return scroll;
    }
}
