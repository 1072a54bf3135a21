package com.amap.api.maps.model;

/** Stand-in for the map SDK's custom style options (not the real library): nothing renders a style. */
public class CustomMapStyleOptions {

    public void setEnable(boolean enable) {
    }

    public void setStyleData(byte[] styleData) {
    }
}
