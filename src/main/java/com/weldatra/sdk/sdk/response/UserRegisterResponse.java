/*
 * Response type declaring no fields beyond those inherited from PAResponse.
 */
package com.weldatra.sdk.sdk.response;

import com.weldatra.sdk.bisnet.PAResponse;

public class UserRegisterResponse extends PAResponse {
}
