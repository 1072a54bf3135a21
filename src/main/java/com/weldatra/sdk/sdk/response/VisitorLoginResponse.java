package com.weldatra.sdk.sdk.response;

import com.weldatra.sdk.bisnet.PAResponse;

/**
 * Adds a data object holding the new token and its lifetime.
 */
public class VisitorLoginResponse extends PAResponse {


	public DataBean data;

	/**
	 * Stays null if the reply has no data object. expires_in is a decimal integer string.
	 */
	public static class DataBean {

		public String access_token;
		/**
		 * Text such as "7200"; parse it before doing arithmetic.
		 */
		public String expires_in;
	}
}
