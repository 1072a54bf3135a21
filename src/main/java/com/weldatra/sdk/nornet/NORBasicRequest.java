/*
 * Request base that takes its connect timeout, socket timeout and, when enabled, proxy from
 * NORBasicHttp.
 */
package com.weldatra.sdk.nornet;

import java.net.SocketAddress;

public abstract class NORBasicRequest<T> extends NORBaseOkHttpRequest<T> {
	static {
		// Runs once at class load, so later changes to the debug flag do not reach
		// NORBaseRequest.DEBUG.
		NORBaseRequest.DEBUG = NORBasicHttp.isDebug();
	}

	public NORBasicRequest(Class<T> clazz, NORIRequestCallBack<T> callBack) {
		super(clazz, callBack);
	}

	@Override
	protected void setDefaultReqHeader() {
		super.setDefaultReqHeader();
	}

	@Override
	protected SocketAddress getProxyAddress() {
		// supportProxy returns false here, so the parent's proxy is used unless a subclass
		// overrides it to return true.
		if (supportProxy()) {
			return NORBasicHttp.getPAProxyAddress();
		}

		return super.getProxyAddress();
	}

	@Override
	protected int getConnectTimeout() {
		return NORBasicHttp.getPAConnectTimeout();
	}

	@Override
	protected int getSocketTimeout() {
		return NORBasicHttp.getPASocketTimeout();
	}

	protected boolean supportProxy() {
		return false;
	}

}
