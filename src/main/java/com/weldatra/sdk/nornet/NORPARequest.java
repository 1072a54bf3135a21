/*
 * Request base that adds a fixed set of headers, filled from Environment, after the parent's
 * default headers.
 */
package com.weldatra.sdk.nornet;

import com.weldatra.sdk.utils.Environment;

import java.util.HashMap;
import java.util.Map;

public abstract class NORPARequest<T> extends NORBasicRequest<T> {

	public NORPARequest(Class<T> clazz, NORIRequestCallBack<T> callBack) {
		super(clazz, callBack);
	}

	@Override
	protected void setDefaultReqHeader() {
		// Parent defaults are added first, then these headers.
		super.setDefaultReqHeader();
		addHeads(getPAHeaders());
	}

	/**
	 * Static, so callers can build the same headers without a request; each call returns a new
	 * map.
	 */
	public static Map<String, String> getPAHeaders() {
		Map<String, String> headers = new HashMap<>();
		getPAHeaders(headers);
		return headers;
	}

	/**
	 * Writes into the caller's map with put, replacing any existing values under these keys;
	 * actionid and processid are always "0".
	 */
	public static void getPAHeaders(Map<String, String> map) {
		map.put("actionid", String.valueOf(0));
		map.put("processid", String.valueOf(0));
		map.put("channel", Environment.getChannel());
		map.put("deviceType", Environment.getDeviceType());
		map.put("product", Environment.getProduct());
		map.put("version", Environment.getVersionName());
		map.put("sdkversion", Environment.getSdkVersion());
		map.put("Accept-Language", Environment.getAppLocaleLanguage());
	}

}
