/*
 * Instance form of OkHttpUtils' static API: each method has a static OkHttpUtils method with the
 * same name and parameters, so an implementation can forward call by call. Longer overloads of
 * getSync and postSync add a proxy, then connect and socket timeouts.
 */
package com.weldatra.sdk.net;

import java.io.File;
import java.net.SocketAddress;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * The HTTP helper as the SDK sees it; OkHttpImpl is the implementation.
 */
public interface IOkHttpUtil {
	OkHttpClient getClient();

	OkHttpClient adapterClient(SocketAddress socketaddress, int connectTimeout, int socketTimeout);

	void cancel(String tag);

	void cancelAll();

	String getSync(String url);

	String getSync(String url, Map<String, String> headers, String tag);

	String getSync(String url, Map<String, String> headers, String tag, SocketAddress socketaddress);

	String getSync(String url, Map<String, String> headers, String tag, SocketAddress socketaddress, int connectTimeout, int socketTimeout);

	String postSync(String url, Map<String, String> headers, Map<String, String> params, String content);

	String postSync(String url, Map<String, String> headers, Map<String, String> params, String content, SocketAddress socketaddress);

	String postSync(String url, Map<String, String> headers, Map<String, String> params, String content, SocketAddress socketaddress, int connectTimeout, int socketTimeout);

	/**
	 * Takes one optional file under fileKey, beside the form fields and the content.
	 */
	String multiSync(String url, Map<String, String> requestHeaders, Map<String, String> requestParams, String requestContent, File file, String fileKey, SocketAddress socketAddress, int connectTimeout, int socketTimeout);

	/**
	 * Progress comes through OkHttpUtils' listener type, so this interface depends on that class.
	 */
	void download(String url, Map<String, String> headers, File destFile, OkHttpUtils.ProgressListener progressListener, String tag);
}
