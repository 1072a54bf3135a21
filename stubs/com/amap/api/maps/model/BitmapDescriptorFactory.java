package com.amap.api.maps.model;

import android.graphics.Bitmap;

/** Stand-in for the map SDK's marker image factory (not the real library). */
public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
