/*
 * Holds the outcome of a network call. Code, message and throwable are fixed at construction,
 * while the tag and the two transport values are set afterwards through setters and stay 0 or null
 * until then. toString joins all six fields for logging.
 */
package com.weldatra.sdk.net;

public class BaseStatus {
	private String tag;

	private int code;

	private String msg;

	private Throwable t;

	private int transport;

	/**
	 * Kept apart from transport so a caller can record both values; nothing here ties the two
	 * together.
	 */
	private int lastUsedTransport;

	public BaseStatus(int code, String msg, Throwable t) {
		this.code = code;
		this.msg = msg;
		this.t = t;
	}

	public int code() {
		return code;
	}

	public String message() {
		return msg;
	}

	public Throwable getThrowable() {
		return t;
	}

	/**
	 * Only codes 200 through 299 count as success, so 0, 199 or 304 all give false.
	 */
	public boolean isSuccessful() {
		return code >= 200 && code < 300;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getTransport() {
		return transport;
	}

	public void setTransport(int transport) {
		this.transport = transport;
	}


	public int getLastUsedTransport() {
		return lastUsedTransport;
	}

	public void setLastUsedTransport(int lastUsedTransport) {
		this.lastUsedTransport = lastUsedTransport;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("tag:").append(tag)
			.append(", code:").append(code)
			.append(", msg:").append(msg)
			.append(", throwable:").append(t)
			.append(", transport:").append(transport)
			.append(", last used transport:").append(lastUsedTransport);

		return builder.toString();
	}
}
