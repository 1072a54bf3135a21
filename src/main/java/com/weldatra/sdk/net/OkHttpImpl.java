/*
 * Exposes the static OkHttpUtils helpers through the IOkHttpUtil interface, so callers can hold an
 * instance instead of calling statics. Every method hands its arguments unchanged to the
 * OkHttpUtils method of the same name and returns that result. The class keeps no fields, so any
 * shared client or cancellation state lives in OkHttpUtils.
 */
package com.weldatra.sdk.net;

import java.io.File;
import java.net.SocketAddress;
import java.util.Map;

import okhttp3.OkHttpClient;

public class OkHttpImpl implements IOkHttpUtil {
	public OkHttpClient getClient() {
		return OkHttpUtils.getClient();
	}

	/**
	 * Passes the proxy address and both timeouts straight through. Whether a new client is built
	 * or an existing one reused depends on OkHttpUtils.
	 */
	public OkHttpClient adapterClient(SocketAddress socketaddress, int connectTimeout, int socketTimeout) {
		return OkHttpUtils.adapterClient(socketaddress, connectTimeout, socketTimeout);
	}

	/**
	 * Takes the same kind of tag string that getSync and download accept.
	 */
	public void cancel(String tag) {
		OkHttpUtils.cancel(tag);
	}

	public void cancelAll() {
		OkHttpUtils.cancelAll();
	}

	/**
	 * The getSync overloads add parameters step by step: first headers and tag, then a proxy
	 * address, then the two timeouts.
	 */
	public String getSync(String url) {
		return OkHttpUtils.getSync(url);
	}

	public String getSync(String url, Map<String, String> headers, String tag) {
		return OkHttpUtils.getSync(url, headers, tag);
	}

	public String getSync(String url, Map<String, String> headers, String tag, SocketAddress socketaddress) {
		return OkHttpUtils.getSync(url, headers, tag, socketaddress);
	}

	public String getSync(String url, Map<String, String> headers, String tag, SocketAddress socketaddress, int connectTimeout, int socketTimeout) {
		return OkHttpUtils.getSync(url, headers, tag, socketaddress, connectTimeout, socketTimeout);
	}

	/**
	 * Unlike getSync, the postSync overloads take no tag and carry form params plus a content
	 * string.
	 */
	public String postSync(String url, Map<String, String> headers, Map<String, String> params, String content) {
		return OkHttpUtils.postSync(url, headers, params, content);
	}

	public String postSync(String url, Map<String, String> headers, Map<String, String> params, String content, SocketAddress socketaddress) {
		return OkHttpUtils.postSync(url, headers, params, content, socketaddress);
	}

	public String postSync(String url, Map<String, String> headers, Map<String, String> params, String content, SocketAddress socketaddress, int connectTimeout, int socketTimeout) {
		return OkHttpUtils.postSync(url, headers, params, content, socketaddress, connectTimeout, socketTimeout);
	}

	/**
	 * Only one form exists here, so proxy and timeouts must always be supplied along with the file
	 * and its fileKey.
	 */
	public String multiSync(String url, Map<String, String> requestHeaders, Map<String, String> requestParams, String requestContent, File file, String fileKey, SocketAddress socketAddress, int connectTimeout, int socketTimeout) {
		return OkHttpUtils.multiSync(url, requestHeaders, requestParams, requestContent, file, fileKey, socketAddress, connectTimeout, socketTimeout);

	}

	/**
	 * Returns nothing. Progress goes to the given listener and the file is written to destFile.
	 */
	public void download(String url, Map<String, String> headers, File destFile, OkHttpUtils.ProgressListener progressListener, String tag) {
		OkHttpUtils.download(url, headers, destFile, progressListener, tag);
	}
}
