/*
 * Adds one public string, extra, to the fields inherited from PAResponse.
 */
package com.weldatra.sdk.sdk.response;

import com.weldatra.sdk.bisnet.PAResponse;

public class GetCodeResponse extends PAResponse {

	public String extra;
}
