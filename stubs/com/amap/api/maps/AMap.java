/*
 * Records what the map screen sets on the map, so tests can read it back and fire its listeners.
 */
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map SDK's map (not the real library): keeps markers, listeners and the
 * last camera move; the getters let a test play the user's part.
 */
public class AMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private CameraUpdate lastCameraUpdate;

    AMap() {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerClickListener = l;
    }

    public void setOnMapClickListener(OnMapClickListener l) {
        mapClickListener = l;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setCustomMapStyle(CustomMapStyleOptions options) {
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** Moves at once; the callback's onFinish comes on the main thread. */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        lastCameraUpdate = update;
        // durationMs is ignored, unlike the real AMap, which animates the camera over that time.
        new Handler(Looper.getMainLooper()).post(callback::onFinish);
    }

    public void moveCamera(CameraUpdate update) {
        lastCameraUpdate = update;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    /** The markers on the map (live list; Marker.remove takes itself out). */
    public List<Marker> getMarkers() {
        return markers;
    }

    public OnMarkerClickListener getOnMarkerClickListener() {
        return markerClickListener;
    }

    public OnMapClickListener getOnMapClickListener() {
        return mapClickListener;
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    public CameraUpdate getLastCameraUpdate() {
        return lastCameraUpdate;
    }
}
