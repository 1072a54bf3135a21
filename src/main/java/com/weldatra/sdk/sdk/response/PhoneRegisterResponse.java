package com.weldatra.sdk.sdk.response;

import com.weldatra.sdk.bisnet.PAResponse;

/**
 * Adds the token and its lifetime, which the server sends when the phone is logged in.
 */
public class PhoneRegisterResponse extends PAResponse {

	public UserLoginResponse.DataBean data;
}
