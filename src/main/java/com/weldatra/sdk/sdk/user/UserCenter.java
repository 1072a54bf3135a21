/*
 * Keeps one UserCenter per process, which wraps one UserInfo and one LoginResult behind getters
 * and setters. Account, user id, token and expiry are written both to memory and to
 * SharePrefsUtils files. Their getters prefer a non-empty in-memory value before reading the file.
 * The save-password flag and the password live only in the files, while sign, login account, age,
 * phone binding, real-name state, type and play-time values live only in memory. A third file,
 * keyed by app id, records a per-game active flag. clear() and clearUserLoginInfo() reset memory
 * only, so persisted values come back through the fallback reads.
 */
package com.weldatra.sdk.sdk.user;

import android.content.Context;
import android.text.TextUtils;

import com.weldatra.sdk.open.bean.LoginResult;
import com.weldatra.sdk.utils.SharePrefsUtils;
import com.weldatra.sdk.utils.ToastUtil;

/**
 * Process-wide holder of the logged-in user. Values live in memory in UserInfo and are mirrored to
 * two preference files. Account, user id and the save-password flag go to
 * "_SP_userInfo_FILE_ENCRYPT_" through SharePrefsUtils. Password, token and expiry go to
 * "_SP_DEFAULT_FILE_ENCRYPT_" through SharePrefsUtils too. A getter must use the same file and key as
 * its setter.
 */
public class UserCenter {

    // sdk 登录之后返回的用户信息
    private UserInfo userInfo;
    // sdk 登录返回的信息
    private LoginResult loginResult;

    // 创建账号参数
    private String isCreateNewUser;


    /**
     * Volatile, so a thread that sees a non-null instance outside the lock also sees a fully
     * constructed object.
     */
    private static volatile UserCenter instance;
    private static final Object lock = new Object();

    /**
     * Double-checked locking: the unlocked check skips synchronization once the instance exists.
     * The second check inside the lock stops two threads that both saw null from building two
     * instances.
     */
    public static UserCenter getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new UserCenter();
                }
            }
        }
        return instance;
    }

    /**
     * Both fields start out null here, so each instance gets a fresh UserInfo holding its defaults
     * and a fresh LoginResult. Because the constructor is private, getInstance is the only way to
     * obtain one.
     */
    private UserCenter() {
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        // 初始化登录返回信息
        if (loginResult == null) {
            loginResult = new LoginResult();
        }
    }

    /**
     * Returns the live field rather than a new object, so changes made through it are seen by
     * every getter here.
     */
    public UserInfo getUserInfo(){
        return userInfo ;
    }

    public LoginResult getLoginResult(){
        return loginResult;
    }


    /**
     * 保存用户登录信息
     */
	public void saveUserInfo(Context context, String account, String pwd, boolean isSave) {
		// With a null context nothing is written, either in memory or on disk.
		if (context == null) return;
		// When either value is empty the password is not kept. For example, account "tom" with an
		// empty pwd stores "tom", sets savepwd to "0" and blanks the stored password, while an
		// empty account stores "".
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
			//保存用户名
            if (!TextUtils.isEmpty(account)) {
                setAccount(context, account);
            } else {
                setAccount(context, "");
            }
			//清除用户相关信息
			setAutoSavePwd(context, "0");
			setUserPwd(context, "");
			return;
		}
		// With both values present, isSave chooses between keeping the password (savepwd "1") and
		// clearing it (savepwd "0", password ""). The account is written either way.
		if (isSave) {
			// 保存密码到本地
            setAccount(context, account);
            setAutoSavePwd(context, "1");
            setUserPwd(context, pwd);
        } else {
            // 更新账号信息 不更新密码
			setAccount(context, account);
			//清除用户相关信息
			setAutoSavePwd(context, "0");
			setUserPwd(context, "");
        }
    }

    /**
     * Reads memory first and falls back to cus_user_id in the user file only when the in-memory id
     * is empty. The value read from the file is not copied back into memory, so each such call
     * reads the file again.
     */
    public String getUserId(Context context) {
        if (context == null || userInfo == null) {
            return "";
        }
        String userId = userInfo.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            return userId;
        }
        try {
            SharePrefsUtils sp = SharePrefsUtils.get(context, "_SP_userInfo_FILE_ENCRYPT_");
            userId = sp.getString("cus_user_id", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userId;
    }

    /**
     * There is no context check here, so memory is updated even if the file write then throws and
     * the exception is caught.
     */
    public void setUserId(Context context, String userId) {
        if(userInfo == null){
            return;
        }
        userInfo.setUserId(userId);
        try {
            SharePrefsUtils sp = SharePrefsUtils.get(context, "_SP_userInfo_FILE_ENCRYPT_");
            sp.putString("cus_user_id", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same memory-then-file lookup as getUserId, with the account key.
     */
    public String getAccount(Context context) {
        if (context == null || userInfo == null) {
            return "";
        }
        String account = userInfo.getAccount();
        if (!TextUtils.isEmpty(account)) {
            return account;
        }
        try {
            SharePrefsUtils sp = SharePrefsUtils.get(context, "_SP_userInfo_FILE_ENCRYPT_");
            account = sp.getString("account", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return account;
    }

    /**
     * A null context returns before memory is touched, leaving both memory and file unchanged.
     */
    public void setAccount(Context context,String account) {
        if(context == null || userInfo == null){
            return;
        }
        userInfo.setAccount(account);
        try {
            SharePrefsUtils sp = SharePrefsUtils.get(context, "_SP_userInfo_FILE_ENCRYPT_");
            sp.putString("account", account);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * loginAccount is kept apart from account and only in memory: nothing here persists it, so
     * clear() resets it to "".
     */
    public String getLoginAccount() {
        if (userInfo == null) {
            return "";
        }
        return userInfo.getLoginAccount();
    }

    public void setLoginAccount(String account) {
        if(userInfo == null){
            return;
        }
        userInfo.setLoginAccount(account);

    }

    /**
     * Stores the flag as text; saveUserInfo writes only "0" or "1".
     */
    public void setAutoSavePwd(Context context, String savePwd) {
        if (context == null) {
            return;
        }
        try {
            SharePrefsUtils sp = SharePrefsUtils.get(context, "_SP_userInfo_FILE_ENCRYPT_");
            sp.putString("savepwd", savePwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //0:不保存密码，1保存密码;
    public String isAutoSavePwd(Context context) {
        // Returns "" for a null context, a failed read or a flag never written, so only "1" means
        // saveUserInfo kept the password.
        if (context == null) {
            return "";
        }
		try {
			SharePrefsUtils sp = SharePrefsUtils.get(context, "_SP_userInfo_FILE_ENCRYPT_");
			return sp.getString("savepwd", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
    }

    /**
     * Writes only the default file; the password field of UserInfo is not touched.
     */
    public void setUserPwd(Context context, String pwd) {
        if (context == null) return;
        try {
            SharePrefsUtils sp = SharePrefsUtils.get(context,"_SP_DEFAULT_FILE_ENCRYPT_");
            sp.putString("password", pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the default file on every call, returning "" for a null context, a missing key or a
     * failed read.
     */
    public String getUserPwd(Context context) {
        if (context == null) {
            return "";
        }
        try {
            SharePrefsUtils sp = SharePrefsUtils.get(context,"_SP_DEFAULT_FILE_ENCRYPT_");
            return sp.getString("password", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Prefers the in-memory token, then the default file. After clear() the in-memory token is "",
     * so the persisted token is returned again.
     */
    public String getToken(Context context) {
        if (context == null || userInfo == null) {
            return "";
        }
        String accessToken = userInfo.getToken();
        if (!TextUtils.isEmpty(accessToken)) {
            return accessToken;
        }
        try {
            SharePrefsUtils sp = SharePrefsUtils.get(context,"_SP_DEFAULT_FILE_ENCRYPT_");
            accessToken = sp.getString("_SP_DEFAULT_TOKEN_KEY_", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return accessToken;

    }

    /**
     * Memory-only value that neither clear() nor clearUserLoginInfo() resets.
     */
    public void setIsCreateNewUser(String createNewUser) {
        isCreateNewUser = createNewUser;
    }

    public String getIsCreateNewUser(){
      return isCreateNewUser;
    }

    /**
     * A memory value of "0" counts as unset. "7200" in memory returns 7200, while "0" or "" falls
     * back to the file, whose default is "0". Integer.parseInt sits outside the try, so
     * non-numeric text from memory or file throws NumberFormatException to the caller.
     */
    public int getExpires(Context context) {
        if (context == null) {
            return 0;
        }
        String expiresIn = userInfo.getExpires();
        if (!TextUtils.isEmpty(expiresIn) && !expiresIn.equals("0")) {
            return Integer.parseInt(expiresIn);
        }
        try {
            SharePrefsUtils sp = SharePrefsUtils.get(context,"_SP_DEFAULT_FILE_ENCRYPT_");
            expiresIn = sp.getString("_SP_DEFAULT_EXPIRES_IN_KEY_", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Integer.parseInt(expiresIn);
    }

    /**
     * Decimal text of getExpires, so a missing expiry becomes "0".
     */
    public String getExpiresString(Context context) {
        return String.valueOf(getExpires(context));
    }

    /**
     * Token and expiry are written as a pair to memory and to the default file, which lets
     * getToken and getExpires read either place. The expiry must be decimal integer text for
     * getExpires to parse it.
     */
    public void setToken(Context context, String accessToken, String expiresIn) {
        if (context == null || userInfo == null) {
            return;
        }
        userInfo.setToken(accessToken);
        userInfo.setExpires(expiresIn);
        try {
            SharePrefsUtils sp = SharePrefsUtils.get(context,"_SP_DEFAULT_FILE_ENCRYPT_");
            sp.putString("_SP_DEFAULT_TOKEN_KEY_", accessToken);
            sp.putString("_SP_DEFAULT_EXPIRES_IN_KEY_", expiresIn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Memory-only: UserCenter has no setter for sign, so it stays "" unless it is set through
     * getUserInfo().
     */
    public String getSign() {
        if (userInfo == null) {
            return "";
        }
        return userInfo.getSign();
    }

    // 是否绑定手机 0 未绑定
    public String getBindPhone() {
        if (userInfo == null) {
            return"0";
        }
        return userInfo.getBindPhone();
    }

    public void setBindPhone(String bindPhone) {
        if(userInfo == null){
            return;
        }
        userInfo.setBindPhone(bindPhone);

    }

    /**
     * Memory-only; false until setCheckIdCard stores true, and clear() resets it to false.
     */
    public boolean isCheckIdCard() {
        if (userInfo == null) {
            return false;
        }
        return userInfo.isCheckIdCard();
    }

    //是否已经实名认证
    public void setCheckIdCard(boolean isCheckIdCard) {
        if(userInfo == null){
            return;
        }
        userInfo.setCheckIdCard(isCheckIdCard);
    }

    public void setUserType(String type) {
        if(userInfo == null){
            return;
        }
        userInfo.setUserType(type);
    }

    /**
     * The "1" fallback matches the UserInfo default that clear() also restores.
     */
    public String getUserType() {
        if (userInfo == null) {
            return "1";
        }
        return userInfo.getUserType();
    }

    //年龄
    public int getAge() {
        if (userInfo == null) {
            return 0;
        }
        return userInfo.getAge();
    }
    public void setAge(int age) {
        if(userInfo == null){
            return;
        }
        userInfo.setAge(age);
    }

    //游戏时间
    public int getPlayTime() {
        if (userInfo == null) {
            return 0;
        }
        return userInfo.getPlayTime();
    }

    public void setPlayTime(int time) {
        if(userInfo == null){
            return;
        }
        userInfo.setPlayTime(time);
    }

    //时间间隔
    public int getPlayTimeInterval() {
        // The 60 fallback matches the UserInfo default and the initial value in
        // UserInfoResponse.DataBean.
        if (userInfo == null) {
            return 60;
        }
        return userInfo.getPlayTimeInterval();
    }

    public void setPlayTimeInterval(int interval) {
        if(userInfo == null){
            return;
        }
        userInfo.setPlayTimeInterval(interval);
    }

    //强制实名认证开关
    public void setIdCheckSwitch(String idCheck) {
        if(userInfo == null){
            return;
        }
        userInfo.setIdCheckSwitch(idCheck);
    }

    public String getIdCheckSwitch() {
        if (userInfo == null) {
            return "1";
        }
        return userInfo.getIdCheckSwitch();
    }

    /**
     * Flags live in a third file, one entry per app id used as the key, apart from the login data
     * and untouched by clear().
     */
    public void setGameActive(Context context, String appId, String active) {
        if (context == null) {
            return;
        }
        try {
            SharePrefsUtils sp = SharePrefsUtils.get(context,"_SP_DEFAULT_FILE_ENCRYPT_ACTIVE_");
            sp.putString(appId, active);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns "0" for a null context or a failed read but "" for an app id never stored, so a
     * comparison with "0" does not match a missing entry.
     */
    public String isGameActive(Context context, String appId) {
        if (context == null) {
            return "0";
        }
        try {
            SharePrefsUtils sp = SharePrefsUtils.get(context,"_SP_DEFAULT_FILE_ENCRYPT_ACTIVE_");
            return sp.getString(appId, "");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * Resets memory to the UserInfo defaults without touching any preference file, so getUserId,
     * getAccount and getToken fall back to persisted values afterwards.
     */
    public void clear(){
        if (userInfo == null) {
            return;
        }
        userInfo.clear();
    }

    /**
     * Checks only the in-memory id, not the file fallback that getUserId uses, so after clear() it
     * reports not logged in even while an id is still persisted. On success it resets memory as
     * clear() does and leaves the preference files as they are.
     */
    public void clearUserLoginInfo(Context context) {
        if (context == null) return;
        if (userInfo == null) {
            ToastUtil.show(context, "用户未登录");
            return;
        }
        String userId = userInfo.getUserId();
        if (TextUtils.isEmpty(userId)) {
            ToastUtil.show(context, "用户未登录");
            return;
        }
        userInfo.clear();
        ToastUtil.show(context, "已退出登录");
    }
}
