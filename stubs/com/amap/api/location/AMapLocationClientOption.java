package com.amap.api.location;

/** Stand-in for the map SDK's location options (not the real library): keeps what it is set to. */
public class AMapLocationClientOption {
    public enum AMapLocationMode { Hight_Accuracy }

    private AMapLocationMode locationMode;
    private boolean gpsFirst, needAddress;
    private long interval;

    public void setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
    }

    public void setGpsFirst(boolean b) {
        gpsFirst = b;
    }

    public void setInterval(long ms) {
        interval = ms;
    }

    public void setNeedAddress(boolean b) {
        needAddress = b;
    }

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    public boolean isGpsFirst() {
        return gpsFirst;
    }

    public long getInterval() {
        return interval;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }
}
