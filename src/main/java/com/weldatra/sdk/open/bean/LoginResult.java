/*
 * Plain holder of the login values, all strings and null until set; the getters and setters read
 * and write them without checks or parsing.
 */
package com.weldatra.sdk.open.bean;

/**
 * Login data handed to the game through UserInfoCallback.
 */
public class LoginResult {

    private String code;
    private String userid;
    private String account;
    private String token;
    /**
     * Kept as text; nothing here turns it into a number or a time.
     */
    private String expires;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }
}
