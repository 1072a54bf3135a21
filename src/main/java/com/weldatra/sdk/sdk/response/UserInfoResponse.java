/*
 * Adds a data object of user profile fields to PAResponse. Its initial values match the UserInfo
 * defaults, such as age 0, type "1", switch "1" and interval 60.
 */
package com.weldatra.sdk.sdk.response;

import com.weldatra.sdk.bisnet.PAResponse;

/**
 * idcard_switch 强制实名认证开关
 */
public class UserInfoResponse extends PAResponse {


	public DataBean data;

	public static class DataBean {

		public String id;
		public String name;
		public String created_at;
		public int age = 0;
		public String is_checked = "0";
		public String is_binded_phone = "0";
		public String type = "1";
		public String idcard_switch = "1";
		public int play_time = 0;
		public int play_time_interval = 60;
	}
}
