/*
 * Static HTTP helpers around a lazily created OkHttpClient. The blocking helpers build the request
 * with builder, then execute runs it through adapterClient on the caller's thread. Overloads fill
 * in null headers, tag or proxy and -1 timeouts. download instead streams the body into a file and
 * reports progress.
 */
package com.weldatra.sdk.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;
import java.net.SocketAddress;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One shared OkHttpClient; derived clients share its dispatcher, so cancel(tag) reaches every
 * call. The blocking helpers return the body, or null when the call fails.
 */
public class OkHttpUtils {
	/**
	 * Created on the first getClient call; the lock there stops two threads from each creating a
	 * client.
	 */
	private static OkHttpClient sClient;

	public interface ProgressListener {
		void onProgress(long current, long total);
	}

	public static synchronized OkHttpClient getClient() {
		if (sClient == null) {
			sClient = new OkHttpClient();
		}
		return sClient;
	}

	/**
	 * Each call builds a new client from the shared one, and -1 keeps the shared setting. For
	 * example, (null, 5000, -1) gives a 5 s connect timeout, no proxy, and the default read and
	 * write timeouts.
	 */
	public static OkHttpClient adapterClient(SocketAddress proxy, int connectTimeout, int socketTimeout) {
		OkHttpClient.Builder builder = getClient().newBuilder();
		if (proxy != null) {
			builder.proxy(new Proxy(Proxy.Type.HTTP, proxy));
		}
		if (connectTimeout != -1) {
			builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
		}
		if (socketTimeout != -1) {
			// One value sets both the read and the write timeout.
			builder.readTimeout(socketTimeout, TimeUnit.MILLISECONDS).writeTimeout(socketTimeout, TimeUnit.MILLISECONDS);
		}
		return builder.build();
	}

	/**
	 * Checks both queued and running calls and cancels only those whose request tag equals tag; a
	 * cancelled blocking execute ends in an IOException for its caller.
	 */
	public static void cancel(String tag) {
		for (Call call : getClient().dispatcher().queuedCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
		for (Call call : getClient().dispatcher().runningCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
	}

	public static void cancelAll() {
		// This also reaches calls made through derived clients, not only through getClient's own.
		getClient().dispatcher().cancelAll();
	}

	public static String getSync(String url) {
		return getSync(url, null, null);
	}

	public static String getSync(String url, Map<String, String> headers, String tag) {
		return getSync(url, headers, tag, null);
	}

	public static String getSync(String url, Map<String, String> headers, String tag, SocketAddress proxy) {
		return getSync(url, headers, tag, proxy, -1, -1);
	}

	public static String getSync(String url, Map<String, String> headers, String tag, SocketAddress proxy, int connectTimeout, int socketTimeout) {
		return execute(builder(url, headers).tag(tag).build(), proxy, connectTimeout, socketTimeout);
	}

	public static String postSync(String url, Map<String, String> headers, Map<String, String> params, String content) {
		return postSync(url, headers, params, content, null);
	}

	public static String postSync(String url, Map<String, String> headers, Map<String, String> params, String content, SocketAddress proxy) {
		return postSync(url, headers, params, content, proxy, -1, -1);
	}

	/**
	 * A form of params, or the raw content when params is null.
	 */
	public static String postSync(String url, Map<String, String> headers, Map<String, String> params, String content, SocketAddress proxy, int connectTimeout, int socketTimeout) {
		RequestBody body;
		// Content is ignored whenever params is non-null; an empty map sends an empty form.
		if (params != null) {
			FormBody.Builder form = new FormBody.Builder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				form.add(entry.getKey(), entry.getValue());
			}
			body = form.build();
		} else {
			// Null content posts an empty text body.
			body = RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), content == null ? "" : content);
		}
		return execute(builder(url, headers).post(body).build(), proxy, connectTimeout, socketTimeout);
	}

	public static String multiSync(String url, Map<String, String> headers, Map<String, String> params, String content, File file, String fileKey, SocketAddress proxy, int connectTimeout, int socketTimeout) {
		MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				multi.addFormDataPart(entry.getKey(), entry.getValue());
			}
		}
		// Content goes out as an ordinary field named "content"; the file is sent as
		// application/octet-stream under fileKey, with its own name.
		if (content != null) {
			multi.addFormDataPart("content", content);
		}
		if (file != null) {
			multi.addFormDataPart(fileKey, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
		}
		return execute(builder(url, headers).post(multi.build()).build(), proxy, connectTimeout, socketTimeout);
	}

	public static void download(String url, Map<String, String> headers, File destFile, ProgressListener listener, String tag) {
		// Uses the shared client directly, so no proxy or custom timeout applies, but the tag
		// still lets cancel stop the download.
		try (Response response = getClient().newCall(builder(url, headers).tag(tag).build()).execute();
			 InputStream in = response.body().byteStream();
			 OutputStream out = new FileOutputStream(destFile)) {
			// contentLength is -1 when the server sends no length, so listeners must allow a
			// negative total.
			long total = response.body().contentLength();
			long current = 0;
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
				current += n;
				// Called after each read of up to 8192 bytes, with the running byte count.
				if (listener != null) {
					listener.onProgress(current, total);
				}
			}
		} catch (Exception e) {
			// Any failure deletes the partial file and returns quietly; callers can only notice it
			// because the file is missing.
			destFile.delete();
		}
	}

	private static Request.Builder builder(String url, Map<String, String> headers) {
		Request.Builder builder = new Request.Builder().url(url);
		if (headers != null) {
			builder.headers(Headers.of(headers));
		}
		return builder;
	}

	private static String execute(Request request, SocketAddress proxy, int connectTimeout, int socketTimeout) {
		try (Response response = adapterClient(proxy, connectTimeout, socketTimeout).newCall(request).execute()) {
			// Returns null for a non-2xx code or a missing body; try-with-resources closes the
			// response either way.
			return response.isSuccessful() && response.body() != null ? response.body().string() : null;
		} catch (Exception e) {
			return null;
		}
	}
}
