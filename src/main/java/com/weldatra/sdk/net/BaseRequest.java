package com.weldatra.sdk.net;

import com.weldatra.sdk.nornet.NORBaseRequest;

/**
 * Twin of NORBaseRequest for the account requests: the same request building, answered through
 * an IRequestCallBack with a BaseStatus.
 */
public abstract class BaseRequest<T> extends NORBaseRequest<T> {
	protected IRequestCallBack<T> mCallBack;

	public BaseRequest(Class<T> clazz, IRequestCallBack<T> callBack) {
		// Null goes up because this class's own mCallBack hides the parent field, which stays
		// unset.
		super(clazz, null);
		mCallBack = callBack;
	}
}
