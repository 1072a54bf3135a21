package com.weldatra.sdk.open.callback;

/**
 * Marker of the callbacks the SDK hands its results to.
 */
public interface ICallback {
}
