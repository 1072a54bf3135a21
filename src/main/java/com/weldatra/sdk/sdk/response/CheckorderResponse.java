package com.weldatra.sdk.sdk.response;

import com.weldatra.sdk.bisnet.PAResponse;

/**
 * Adds a data object holding the order status ("1" = paid).
 */
public class CheckorderResponse extends PAResponse {


	public DataBean data;

	/**
	 * Stays null if the reply has no data object, so callers must check data first.
	 */
	public static class DataBean {

		/**
		 * Kept as text: compare it with "1", not the number 1.
		 */
		public String order_status;
	}
}
