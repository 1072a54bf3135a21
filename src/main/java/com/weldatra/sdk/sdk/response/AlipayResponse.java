package com.weldatra.sdk.sdk.response;

import com.weldatra.sdk.bisnet.PAResponse;
import com.weldatra.sdk.sdk.constant.UrlMgr;

/**
 * code is the HTTP status; the model copies the raw reply body (pay page or link) into extra.
 * refresh is sent as the pay page's Referer.
 */
public class AlipayResponse extends PAResponse {

	public String extra;
	/**
	 * Set at construction, so a reply without refresh keeps this default.
	 */
	public String refresh = UrlMgr.getDefaultRefreshUrl();
	public String hiddenBody;
}
