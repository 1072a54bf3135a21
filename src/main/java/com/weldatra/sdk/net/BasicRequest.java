/*
 * Base request that takes its timeouts, and its proxy when a subclass opts in, from BasicHttp
 * instead of BaseOkHttpRequest's defaults.
 */
package com.weldatra.sdk.net;

import java.net.SocketAddress;

public abstract class BasicRequest<T> extends BaseOkHttpRequest<T> {

	public BasicRequest(Class<T> tClass, IRequestCallBack<T> callBack) {
		super(tClass, callBack);
	}
	
	@Override
	protected void setDefaultReqHeader() {
		super.setDefaultReqHeader();
	}
	
	@Override
	protected SocketAddress getProxyAddress() {
		// A subclass opts in by overriding supportProxy. Otherwise the base class chooses the
		// address.
		if (this.supportProxy()) {
			return BasicHttp.getPAProxyAddress();
		} else {
			return super.getProxyAddress();
		}
	}
	
	@Override
	protected int getConnectTimeout() {
		return BasicHttp.getPAConnectTimeout();
	}
	
	@Override
	protected int getSocketTimeout() {
		return BasicHttp.getPASocketTimeout();
	}

	protected boolean supportProxy() {
		return false;
	}

	static {
		// Runs once when the class loads, so a later BasicHttp.setDebug call does not reach
		// BaseRequest.DEBUG.
		BaseRequest.DEBUG = BasicHttp.isDebug();
	}

}
