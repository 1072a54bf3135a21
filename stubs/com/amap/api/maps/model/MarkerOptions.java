package com.amap.api.maps.model;

/** Stand-in for the map SDK's marker options (not the real library): chained setters. */
public class MarkerOptions {
    LatLng position;
    String title, snippet;
    int period;
    BitmapDescriptor icon;
    boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions period(int period) {
        this.period = period;
        return this;
    }

    /**
     * Marker copies neither icon nor draggable, so here no marker gets an image or drag.
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }
}
