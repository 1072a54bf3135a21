/*
 * Empty presenter base, generic over its view and model types.
 */
package com.weldatra.sdk.sdk.mvp;

public class BasePresenter<V extends IView, M extends IModel> implements IPresenter<V> {
}
