/*
 * Builds the sdk's HTTP endpoint addresses. getSdkDomainAddressUrl returns one of two fixed hosts
 * chosen by Environment.isStg(). Every other getter adds a fixed path to the address returned by
 * MCHApiFactory.getMCApi().getSdkDomainAddress(), which is fetched again on each call and not
 * cached in this class.
 */
package com.weldatra.sdk.sdk.constant;

import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.utils.Environment;

public class UrlMgr {

    private static String getBaseDomainUrl() {
        String url;
        // Uses the staging host when Environment.isStg() is true and the production host
        // otherwise, and makes that choice again on each call.
        if (Environment.isStg()) {
            url = "http://staging.sdk.example";
        } else {
            url = "http://www.sdk.example";
        }

        return url;
    }

    /**
     * Every endpoint getter calls this, and getDefaultRefreshUrl returns it with no path added.
     */
    private static String getBaseUrl() {
        return MCHApiFactory.getMCApi().getSdkDomainAddress();
    }

    public static String getSdkDomainAddressUrl() {
        return getBaseDomainUrl();
    }

    public static String getDefaultRefreshUrl() {
        return getBaseUrl();
    }

    public static String getVisitorLoginUrl() {
        return getBaseUrl() + "/api/authorizations/vistor";
    }

    /**
     * With a base address D this gives D + "/api/authorizations"; the visitor login URL adds
     * "/vistor" after that.
     */
    public static String getUserLoginUrl() {
        return getBaseUrl() + "/api/authorizations";
    }

    public static String getUserRegisterUrl() {
        return getBaseUrl() + "/api/register";
    }

    public static String getUserInfoUrl() {
        return getBaseUrl() + "/api/user";
    }

    /**
     * Logout and token refresh use the same path, so the URL alone does not tell the two requests
     * apart.
     */
    public static String getUserLogoutUrl() {
        return getBaseUrl() + "/api/authorizations/current";
    }

    public static String getRefreshTokenUrl() {
        return getBaseUrl() + "/api/authorizations/current";
    }

    /**
     * The platform is put in as given between fixed segments, so "x" gives D +
     * "/api/socials/x/authorizations".
     */
    public static String getThirdPartnerLoginUrl(String platform) {
        return getBaseUrl() + "/api/socials/" + platform + "/authorizations";
    }

    public static String getAlipayUrl() {
        return getBaseUrl() + "/api/payment/alipay";
    }

    public static String getWechatPayUrl() {
        return getBaseUrl() + "/api/payment/wechat";
    }

    public static String getCheckOrderUrl()
    {
        return getBaseUrl() + "/api/checkorder";
    }

    public static String getReportOrderStatusUrl()
    {
        return getBaseUrl() + "/api/reportorderstatus";
    }


    public static String getSdkLogoUrl()
    {
        return getBaseUrl() + "/api/logo";
    }

    public static String getUserAgreementUrl()
    {
        return getBaseUrl() + "/api/agreement";
    }

    public static String getKefuUrl() {
        return getBaseUrl() + "/api/helps";
    }

    public static String getActiveUrl() {
        return getBaseUrl() + "/api/active";
    }

    public static String getReportTouTiaoUrl() {
        return getBaseUrl() + "/api/devices/game_translate";
    }


    public static String getPhoneCodeUrl() {
        return getBaseUrl() + "/api/sms/verifycode";
    }

    /**
     * Password change and password recovery are separate paths under /api/authorizations, ending
     * in resetpwd and findpwd.
     */
    public static String getChangePWDUrl() {
        return getBaseUrl() + "/api/authorizations/resetpwd";
    }

    public static String getForgetPWDUrl() {
        return getBaseUrl() + "/api/authorizations/findpwd";
    }

    public static String getPhoneRegisterUrl() {
        return getBaseUrl() + "/api/authorizations/mobiregister";
    }

    public static String getCheckIdCardUrl() {
        return getBaseUrl() + "/api/authorizations/checkidcard";
    }

    public static String getBindPhoneUrl() {
        return getBaseUrl() + "/api/authorizations/bindmobi";
    }

    public static String getUserTimeUrl() {
        return getBaseUrl() + "/api/authorizations/userplaytime";
    }
}
