/*
 * Empty marker for presenters, typed by the IView they drive.
 */
package com.weldatra.sdk.sdk.mvp;

public interface IPresenter<V extends IView> {
}
