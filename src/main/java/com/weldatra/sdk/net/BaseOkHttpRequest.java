/*
 * doExec turns the url, method, headers and parameters that NORBaseRequest.exec gathered into one
 * OkHttp request and runs it on the caller's thread. When a callback is set, it then reports once:
 * with the HTTP code and body, or with -1 and the exception. mCall holds the live call, so
 * doCancel on another thread can abort it.
 */
package com.weldatra.sdk.net;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp transport of the account requests: the JSON reply body is parsed into the bean. Calls go
 * through OkHttpUtils' shared client, so OkHttpUtils.cancel(tag) reaches them.
 */
public abstract class BaseOkHttpRequest<T> extends BaseRequest<T> {
	/**
	 * Set just before execute and null until then, so doCancel before doExec does nothing.
	 */
	private Call mCall;

	public BaseOkHttpRequest(Class<T> clazz, IRequestCallBack<T> callBack) {
		super(clazz, callBack);
	}

	private RequestBody buildBody() {
		// Any Part or FilePart switches to multipart, which carries only those parts; mFields go
		// out only in the url-encoded form.
		if (isMultipart()) {
			MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
			for (Part part : mParts) {
				builder.addFormDataPart(part.name, part.value);
			}
			for (FilePart part : mFileParts) {
				builder.addFormDataPart(part.name, part.filename, RequestBody.create(MediaType.parse(part.mime), part.file));
			}
			return builder.build();
		}
		FormBody.Builder builder = new FormBody.Builder();
		for (Map.Entry<String, String> entry : mFields.entrySet()) {
			builder.add(entry.getKey(), entry.getValue());
		}
		return builder.build();
	}

	@Override
	protected void doExec() {
		BaseStatus status;
		T bean = null;
		try {
			// Upper-cased so "get" also takes the bodiless branch, because OkHttp rejects a body
			// on GET.
			String method = mMethod.toUpperCase(Locale.US);
			Request request = new Request.Builder()
					.headers(Headers.of(mHeaders))
					.url(mUrl)
					.method(method, "GET".equals(method) ? null : buildBody())
					.tag(mTag)
					.build();
			// A null proxy and -1 timeouts keep the shared client's settings.
			mCall = OkHttpUtils.adapterClient(mProxyAddress, mConnectTimeout, mSocketTimeout).newCall(request);
			try (Response response = mCall.execute()) {
				String body = response.body() != null ? response.body().string() : "";
				logDebug("pa_http_lm_", TAG_CHILD + " response sequence[" + mSequence + "], tag:" + mTag + ", code:" + response.code() + ", data:" + body);
				// The body is read and logged first, so error replies still reach the debug log. A
				// non-2xx code then takes the -1 path: for example, 404 gives the message "HTTP
				// 404" and a null bean.
				if (!response.isSuccessful()) {
					throw new IOException("HTTP " + response.code());
				}
				bean = new Gson().fromJson(body, mClazz);
				status = new BaseStatus(response.code(), body, null);
			}
		} catch (Exception e) {
			logWarn("pa_http_lm_", TAG_CHILD + " request fail", e);
			status = new BaseStatus(-1, e.getMessage(), e);
		}
		// The status tag is the class's simple name, followed by "-" and mTag when a tag is set.
		status.setTag(TAG_CHILD + (mTag != null ? "-" + mTag : ""));
		status.setTransport(mTransport);
		if (mCallBack != null) {
			mCallBack.onResponse(status, bean);
		}
	}

	@Override
	public void doCancel() {
		if (mCall != null) {
			mCall.cancel();
		}
	}
}
