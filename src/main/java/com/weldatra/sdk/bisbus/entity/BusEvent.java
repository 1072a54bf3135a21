package com.weldatra.sdk.bisbus.entity;

import android.os.Bundle;

/**
 * An event on the SDK's bus: an id and its extras.
 */
public class BusEvent {
    private final int id;
    private final Bundle extra;

    /**
     * Stores extra as given, with no copy; null is kept as null.
     */
    public BusEvent(int id, Bundle extra) {
        this.id = id;
        this.extra = extra;
    }

    public int getId() {
        return id;
    }

    public Bundle getExtra() {
        return extra;
    }
}
