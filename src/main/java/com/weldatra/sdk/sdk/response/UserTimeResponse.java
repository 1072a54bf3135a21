/*
 * Adds a data object carrying a single integer play_time to PAResponse.
 */
package com.weldatra.sdk.sdk.response;

import com.weldatra.sdk.bisnet.PAResponse;

public class UserTimeResponse extends PAResponse {


	public DataBean data;

	public static class DataBean {

		public int play_time;
	}
}
