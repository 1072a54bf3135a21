/*
 * Shared constants for the sdk: SharedPreferences file and key names, integer result codes for
 * login, registration, verification-code and account operations, input-validation regular
 * expressions, verification-code request types, and string keys for play-time values. No state is
 * kept; callers compare against these values or pass them on.
 */
package com.weldatra.sdk.sdk.constant;

/**
 * The sdk common entities.
 * 
 */

public class Common {

	//sdk SharedPreferences
	public static final String SP_FILE_NAME_ACTIVE = "_SP_DEFAULT_FILE_ENCRYPT_ACTIVE_";
	public static final String SP_FILE_NAME = "_SP_DEFAULT_FILE_ENCRYPT_";
	/**
	 * Built by concatenation, which gives the file name _SP_DEFAULT_FILE_ENCRYPT_ACTIVE_TOUTIAO.
	 */
	public static final String SP_FILE_NAME_ACTIVE_TOUTIAO = SP_FILE_NAME_ACTIVE + "TOUTIAO";
	/**
	 * This key and the next one both hold the string "0".
	 */
	public static final String SP_FILE_NAME_ACTIVE_KEY = "0";
	public static final String SP_FILE_NAME_ACTIVE_TOUTIAO_KEY = "0";
	public static final String SP_FILE_KEY_TOKEN = "_SP_DEFAULT_TOKEN_KEY_";
    public static final String SP_FILE_KEY_EXPIRES_IN = "_SP_DEFAULT_EXPIRES_IN_KEY_";
	public static final String SP_FILE_KEY_CHANNEL_NAME = "_SP_DEFAULT_KEY_CHANNEL_NAME_";
	// MCH  permission request code
	public static final int MCH_WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0x01;
	/**
	 * 游戏关闭
	 */
	public static final int GAME_CLOSED = 9;
	/**
	 * 注册关闭
	 */
	public static final int REGISTER_CLOSED = 8;


	/**
     *
	 * 登录
	 */
	//成功
	public static final int LOGIN_SUCCESS = 17;
	//取消
	public static final int LOGIN_CANCEL = 16;
	//失败
	public static final int LOGIN_FAIL = 18;
	//账号输入错误
	public static final int LOGIN_REJECT = 24;
	/**
	 * The login codes are 16 to 19 plus 24, and none of them overlaps the registration codes 20 to
	 * 23.
	 */
	public static final int LOGIN_UNKNOWN = 19;

	//注册
	//成功
	public static final int REGISTER_SUCCESS = 20;
	//失败
	public static final int REGISTER_FAIL = 21;
	public static final int REGISTER_UNKNOWN = 22;
	//取消
	public static final int REGISTER_CANCEL = 23;

	//用户名和密码正则
	public static final String REGULAR_ACCOUNT = "^[a-zA-Z0-9_]{6,20}$";//含字母大小写，数字，下划线。长6-20位
    /**
     * The negative lookahead rejects a name made only of digits: "123456" fails and "abc_12"
     * passes, with letters, digits and underscore allowed over 6 to 16 characters.
     */
    public static final String REGULAR_ACCOUNT_16CHAR = "^(?![0-9]+$)[a-zA-Z0-9_]{6,16}$";//字母，数字（不可全为数字）,下划线。长6-16位
    /**
     * Accepts a code of 4 to 8 digits: "1234" passes and "123" fails.
     */
    public static final String REGULAR_CODE        = "^[0-9]{4,8}$";
	/**
	 * Matches any 11-digit string that starts with 1.
	 */
	public static final String REGULAR_PHONENUMBER = "^1[0-9]{10}$";//11位手机号
	/**
	 * Takes an optional "+86" or "86" prefix, then 1, a second digit from 3 to 9 and nine more
	 * digits: "+8613000000000" passes, and "12900000000" fails on its second digit.
	 */
	public static final String REGULAR_PHONENUMBER_86 = "^((\\+86)|(86))?[1][3456789][0-9]{9}$";
	//身份证号码 15只有数字，18位有数字和X
    public static final String REGEX_ID_CARD15 = "^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$";
    /**
     * The 18-character form has six digits with a nonzero lead, a four-digit year that does not
     * start with 0, month and day groups, three digits, then a final digit or X in either case.
     */
    public static final String REGEX_ID_CARD18 = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9Xx])$";

    //服务器错误
	public static final int SERVER_RESPONSE_FAIL = 152;
	//与服务器访问异常
	public static final int NETWORK_FAIL = 153;

	/**
     *
	 * 重置密码
	 */
	public static final String CUSTOMER = "account";
	public static final String CUSTOMER_YK = "ykaccount";
	public static final String SAVEPWD = "savepwd";
	public static final String PASSWORD = "password";

	/**
     *
	 * 获取验证码
	 */
	//注册
	public static final String GET_CODE_TYPE_REG = "reg";
	//找回密码
	public static final String GET_CODE_TYPE_FPWD = "findpwd";
	//手机号一键登录
	public static final String GET_CODE_TYPE_PHONE_LOGIN = "phologin";
	//绑定手机号码
	public static final String GET_CODE_TYPE_BPHO = "bindpho";
	
	/**
	 * 获取验证码回调
	 */
	//失败
	public static final int GET_CODE_FAIL = 32;
	//成功
	public static final int GET_CODE_SUCCESS = 33;
	//找回密码成功
	public static final int FIND_PWD_SUCCESS = 34;
	//错误
	public static final int GET_CODE_ERROR = 35;
	//已存在该账号
	public static final int ACCOUNT_EXISTS = 36;
	//该账号被封禁
	public static final int ACCOUNT_LOCKED = 37;
	//该账号已经绑定过手机了
	public static final int ACCOUNT_BINDED = 39;
	//绑定成功
	public static final int ACCOUNT_BIND_SUCCESS = 38;

	//实名认证成功
	public static final int REAL_NAME_SUCCESS = 40;
	//实名认证姓名不能为空
	public static final int REAL_NAME_NOT_EMPTY = 41;
	/**
	 * Comes after 41 as 48; codes 42 to 47 are not defined in this class.
	 */
	public static final int REAL_NUM_NOT_EMPTY = 48;
	//修改密码成功
	public static final int CHANGE_PWD_SUCCESS = 49;
	//原密码输入错误,
	public static final int OLD_PWD_ERROR = 50;
	//该账号不存在,
	public static final int ACCOUNT_NOT_EXISTS = 51;
	//该账号未绑定手机号,
	public static final int ACCOUNT_NOT_BIND_PHONE = 52;
	//该账号已被其它手机号绑定,
	public static final int ACCOUNT_BIND_OTHER_PHONE = 53;
	//请更换未被引用过的手机号,
	public static final int GET_CODE_UNUSED_PHONE = 54;
	//您的请求过于频繁，请稍后再试,
	public static final int GET_CODE_60_SECOND_LIMIT = 55;
	//验证码发送失败,
	public static final int GET_CODE_SEND_FAIL = 56;
    // 累计在线时长，超过距离当前时间一小时后的在线时长，是否已超过当前时间一小时，在线时长
    public static final String GET_EXIST_TIME = "get_exist_time";
    /**
     * These keys are plain lowercase strings, unlike the underscore-wrapped SharedPreferences keys
     * at the top, so the two sets cannot share a value.
     */
    public static final String GET_OFF_TIME = "get_offline_time";
    public static final String GET_REST_TIME= "get_rest_time";
    public static final String GET_ONLINE_TIME= "get_online_time";
    public static final String IS_UC = "is_uc";
    public static final String CUS_USER_ID = "cus_user_id";

}
