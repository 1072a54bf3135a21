package com.weldatra.sdk.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weldatra.sdk.AppTestBase;
import com.wwhd.cjxzxt.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import demo.JSBridge;

/**
 * Login and registration from the game's JSBridge.toLogin(), against the platform server's stand-in.
 */
public class LoginTest extends AppTestBase {

    @Test
    public void accountLoginHandsAccountUserIdAndTokenToTheGame() throws Exception {
        account("player01", "secret1", true);
        loginAs("player01", "secret1");
        String result = loginResult();
        assertTrue(result, result.contains("\"account\":\"player01\""));
        assertTrue(result.contains("\"userid\":\"" + server.account("player01").id + "\""));
        assertTrue(result.contains("\"token\":\"") && result.contains("\"result\":1"));
    }

    @Test
    public void aTooShortNameIsRefusedBeforeAnyRequest() {
        JSBridge.toLogin();
        PlatformLoginDialog login = shown(PlatformLoginDialog.class);
        type(login, R.id.edt_mc_platform_login_account, "ab");
        type(login, R.id.edt_mc_platform_login_password, "secret1");
        click(login, R.id.btn_mc_platform_login);
        await(() -> true);
        assertEquals("请输入6-16位数字/账号/手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests().contains("POST /api/authorizations"));
    }
}
