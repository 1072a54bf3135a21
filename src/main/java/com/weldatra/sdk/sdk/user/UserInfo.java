/*
 * Plain in-memory holder for one user's login, account and profile values, read and written
 * through UserCenter. Every field gets a fixed default in the constructor, and clear() assigns the
 * same defaults again, so a cleared instance matches a fresh one. A field added here needs a reset
 * in both places. No String field starts null, so getters return "" or a flag string until a
 * setter stores null.
 */
package com.weldatra.sdk.sdk.user;

public class UserInfo {
    /**
     * Held only in memory; UserCenter keeps the password in the default preference file instead
     * and never sets this field.
     */
    private String password;  // 密码
    private String nikeName;   // 显示的昵称
    private int age;
    private String user_id;    // 用户id
    private String account;    // 用户账号
    /**
     * Kept apart from account; UserCenter holds it only in memory.
     */
    private String loginAccount;
    private String openId;
    private String access_token;

    private String sign;       // 签名
    private String timeStamp;  // 时间戳
    private String message;    // 消息内容
    /**
     * Decimal text; UserCenter.getExpires parses it and treats "0" as unset.
     */
    private String expires;    // token有效期

    /**
     * Real-name state, false until set.
     */
    private boolean isCheckIdCard;
    private String isBindPhone;    // 是否绑定手机  "0"  没有绑定
    private String userType;  //玩家类型
    /**
     * Starts as "1", the same value UserInfoResponse.DataBean uses for idcard_switch.
     */
    private String idCheckSwitch;
    private int playTime;     //游戏时间
    /**
     * Starts at 60, the same value UserInfoResponse.DataBean uses for play_time_interval.
     */
    private int playTimeInterval;    //时间间隔


    /**
     * Defaults match UserInfoResponse.DataBean: age 0, phone "0", type "1", switch "1", interval
     * 60.
     */
    public UserInfo(){
        password = "";
        nikeName = "";
        age = 0;
        user_id = "";
        account = "";
        loginAccount = "";
        openId = "";
        access_token = "";
        sign = "";
        timeStamp = "";
        message = "";
        expires = "0";

        isCheckIdCard = false;
        isBindPhone = "0";
        userType = "1";
        idCheckSwitch = "1";
        playTime = 0;
        playTimeInterval = 60;
    }


    /**
     * Must assign the same values as the constructor, field for field, so that a cleared user
     * looks like a new one.
     */
    public void clear(){
        password = "";
        nikeName = "";
        age = 0;
        user_id = "";
        account = "";
        loginAccount = "";
        openId = "";
        access_token = "";
        sign = "";
        timeStamp = "";
        message = "";
        expires = "0";

        isCheckIdCard = false;
        isBindPhone = "0";
        userType = "1";
        idCheckSwitch = "1";
        playTime = 0;
        playTimeInterval = 60;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNikeName() {
        return nikeName;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }


    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public int getPlayTimeInterval() {
        return playTimeInterval;
    }

    public void setPlayTimeInterval(int playTimeInterval) {
        this.playTimeInterval = playTimeInterval;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * The getter name differs from the field user_id. UserCenter.getUserId treats an empty value
     * as unset and reads the file instead.
     */
    public String getUserId() {
        return user_id;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public String getToken() {
        return access_token;
    }

    public void setToken(String access_token) {
        this.access_token = access_token;
    }

    /**
     * Exposes the message field under the Msg name.
     */
    public String getMsg() {
        return message;
    }

    public void setMsg(String message) {
        this.message = message;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    /**
     * Returns the isBindPhone string, where "0" means not bound according to its field comment.
     */
    public String getBindPhone() {
        return isBindPhone;
    }

    public void setBindPhone(String isBindPhone) {
        this.isBindPhone = isBindPhone;
    }

    public String getIdCheckSwitch() {
        return idCheckSwitch;
    }

    public void setIdCheckSwitch(String idCheckSwitch) {
        this.idCheckSwitch = idCheckSwitch;
    }

    public boolean isCheckIdCard() {
        return isCheckIdCard;
    }

    public void setCheckIdCard(boolean checkIdCard) {
        isCheckIdCard = checkIdCard;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    @Override
    public String toString() {
        // Lists every field except playTime and playTimeInterval, including password and
        // access_token as stored. age and isCheckIdCard are quoted as if they were strings.
        return "UserInfo{" +
                "password='" + password + '\'' +
                ", nikeName='" + nikeName + '\'' +
                ", age='" + age + '\'' +
                ", user_id='" + user_id + '\'' +
                ", account='" + account + '\'' +
                ", loginAccount='" + loginAccount + '\'' +
                ", openId='" + openId + '\'' +
                ", access_token='" + access_token + '\'' +
                ", sign='" + sign + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", message='" + message + '\'' +
                ", expires='" + expires + '\'' +
                ", isCheckIdCard='" + isCheckIdCard + '\'' +
                ", isBindPhone='" + isBindPhone + '\'' +
                ", userType='" + userType + '\'' +
                ", idCheckSwitch='" + idCheckSwitch + '\'' +
                '}';
    }
}
