package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the map SDK's location result (not the real library): a device fix plus an error
 * code (0 = fix). There is no geocoding, so the place names and area code are empty.
 */
public class AMapLocation extends Location {
    private final int errorCode;

    public AMapLocation(Location fix, int errorCode) {
        super(fix);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAdCode() {
        return "";
    }

    public String getCountry() {
        return "";
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getDistrict() {
        return "";
    }
}
