package com.amap.api.maps.model;

/** Stand-in for the map SDK's custom style options (not the real library): keeps what it is set to. */
public class CustomMapStyleOptions {
    private boolean enable;
    private byte[] styleData;

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setStyleData(byte[] styleData) {
        this.styleData = styleData;
    }

    public boolean isEnable() {
        return enable;
    }

    public byte[] getStyleData() {
        return styleData;
    }
}
