package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the map SDK's location client (not the real library): reports Android's last known
 * fix (GPS, then network) on the main thread, again every option interval until stopLocation.
 * With no fix or no permission it reports error code 12.
 */
public class AMapLocationClient {
    private final LocationManager lm;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option;
    private AMapLocationListener listener;
    private final Runnable report = this::report;

    public AMapLocationClient(Context context) {
        lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    private void report() {
        Location fix = null;
        try {
            fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            Log.w("AMapLocationClient", "no location permission", e);
        }
        if (option.getInterval() > 0) handler.postDelayed(report, option.getInterval());
        listener.onLocationChanged(fix != null ? new AMapLocation(fix, 0) : new AMapLocation(new Location("lbs"), 12));
    }
}
