package com.amap.api.maps.model;

import android.view.View;

import com.amap.api.maps.AMap;

/**
 * Stand-in for the map SDK's marker (not the real library): keeps its options; the info window is
 * the view the map's InfoWindowAdapter builds for it.
 */
public class Marker {
    private final AMap map;
    private final int period;
    private final String title;
    private String snippet;
    private LatLng position;
    private View infoWindow;

    public Marker(AMap map, MarkerOptions o) {
        this.map = map;
        period = o.period;
        title = o.title;
        snippet = o.snippet;
        position = o.position;
    }

    public int getPeriod() {
        return period;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /**
     * Draws nothing: unlike the SDK, which falls back to a default window, a null view from the
     * adapter leaves isInfoWindowShown false here.
     */
    public void showInfoWindow() {
        infoWindow = map.getInfoWindowAdapter().getInfoWindow(this);
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    public boolean isInfoWindowShown() {
        return infoWindow != null;
    }

    public View getInfoWindowView() {
        return infoWindow;
    }

    public void remove() {
        map.getMarkers().remove(this);
    }
}
