package com.weldatra.sdk.sdk.response;

import com.weldatra.sdk.bisnet.PAResponse;

/**
 * code is the HTTP status; the model copies the raw reply body into extra.
 */
public class GetActiveResponse extends PAResponse {

	/**
	 * Not read from the JSON reply; the model fills it after parsing.
	 */
	public String extra;
}
