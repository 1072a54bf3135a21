/*
 * Receives each request's BaseStatus and its parsed bean, null on failure.
 */
package com.weldatra.sdk.net;

public interface IRequestCallBack<T> {
	void onResponse(BaseStatus status, T response);
}
