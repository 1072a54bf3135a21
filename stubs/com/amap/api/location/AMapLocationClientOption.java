package com.amap.api.location;

/** Stand-in for the map SDK's location options (not the real library): keeps the report interval. */
public class AMapLocationClientOption {
    public enum AMapLocationMode { Hight_Accuracy }

    private long interval;

    /**
     * Ignored here, unlike the real option.
     */
    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setGpsFirst(boolean b) {
    }

    public void setInterval(long ms) {
        interval = ms;
    }

    public void setNeedAddress(boolean b) {
    }

    public long getInterval() {
        return interval;
    }
}
