package com.amap.api.maps.model;

import android.graphics.Bitmap;

/** Stand-in for the map SDK's marker image (not the real library): holds the bitmap. */
public class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
