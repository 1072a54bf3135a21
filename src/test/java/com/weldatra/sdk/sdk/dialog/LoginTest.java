/*
 * Covers login and registration from the game's JSBridge.toLogin(). The tests drive the SDK
 * dialogs with type() and click() from AppTestBase, then wait on loginResult(), toasts or
 * server.account(...) to see the outcome. Input checks are shown to run before any request by
 * looking for the request in server.requests(). The registration tests also check that a new
 * account comes back to the login dialog, ready to log in.
 */
package com.weldatra.sdk.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.weldatra.sdk.AppTestBase;
import com.weldatra.sdk.open.FloatingView;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.user.UserCenter;
import com.weldatra.sdk.utils.EncrKeyUtil;
import com.wwhd.cjxzxt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import demo.JSBridge;
import demo.MainActivity;
import layaair.game.PlatformInterface.LayaPlatformCallback;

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
        // The user id handed to the game matches the id the server gave the account.
        assertTrue(result.contains("\"userid\":\"" + server.account("player01").id + "\""));
        assertTrue(result.contains("\"token\":\"") && result.contains("\"result\":1"));
    }

    @Test
    public void aTooShortNameIsRefusedBeforeAnyRequest() {
        JSBridge.toLogin();
        PlatformLoginDialog login = shown(PlatformLoginDialog.class);
        // The two-letter name is below the six-character minimum named in the toast.
        type(login, R.id.edt_mc_platform_login_account, "ab");
        type(login, R.id.edt_mc_platform_login_password, "secret1");
        click(login, R.id.btn_mc_platform_login);
        // Lets queued work run once before the toast is read. The same idle step is used after
        // other taps below.
        await(() -> true);
        assertEquals("请输入6-16位数字/账号/手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests().contains("POST /api/authorizations"));
    }

    @Test
    public void visitorLoginFollowsTheVisitorNotice() {
        JSBridge.toLogin();
        click(shown(PlatformLoginDialog.class), R.id.btn_mc_platform_toquickregister);
        // The notice alert's text must equal the string resource, and answering it with OK starts
        // the visitor login.
        assertEquals(game.getString(R.string.mch_main_user_account_notice_security_tips), answerAlert(R.id.ok));
        await(() -> !loginResult().isEmpty());
        String visitor = server.account(UserCenter.getInstance().getLoginAccount()).name;
        assertTrue(loginResult().contains("\"account\":\"" + visitor + "\""));
        // Visitor accounts have type "1" on the server.
        assertEquals("1", server.account(visitor).type);
    }

    @Test
    public void aSavedLoginStartsAgainWithoutTheDialog() throws Exception {
        account("player03", "secret1", true);
        loginAs("player03", "secret1");
        // Clears the game callbacks recorded so far, before the game activity is destroyed and a
        // new one started.
        LayaPlatformCallback.calls.clear();

        gameController.pause().stop().destroy();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        JSBridge.toLogin();
        // With the login saved, toLogin() signs in again with no dialog: there is a welcome toast
        // and no fragments, and the floating view is the last child added to the content view.
        await(() -> !loginResult().isEmpty());
        assertTrue(loginResult().contains("\"account\":\"player03\""));
        assertEquals("欢迎 player03 回来", ShadowToast.getTextOfLatestToast());
        ViewGroup content = again.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof FloatingView);
        assertTrue(again.getFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void registrationChecksItsFieldsThenReturnsToLoginWithTheAccount() {
        JSBridge.toLogin();
        click(shown(PlatformLoginDialog.class), R.id.btn_mc_platform_toregister);
        click(shown(PlatformPhoneRegisterDialog.class), R.id.btn_mc_platform_register_account);
        PlatformQuickRegisterDialog register = shown(PlatformQuickRegisterDialog.class);
        // Both faults are entered together; the name check's toast comes first, and the password
        // mismatch is reported only once the name is valid.
        type(register, R.id.txt_mc_platform_quickregister_account, "ab");
        type(register, R.id.txt_mc_platform_quickregister_password, "secret1");
        type(register, R.id.txt_mc_platform_quickregister_password_two, "secret2");
        click(register, R.id.btn_mc_platform_quickregister);
        await(() -> true);
        assertEquals("请输入6-16位数字/字母账号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.txt_mc_platform_quickregister_account, "player04");
        click(register, R.id.btn_mc_platform_quickregister);
        await(() -> true);
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        // Neither failed attempt reached the register endpoint.
        assertFalse(server.requests().contains("POST /api/register"));

        type(register, R.id.txt_mc_platform_quickregister_password_two, "secret1");
        click(register, R.id.btn_mc_platform_quickregister);
        // Once the server has the account, the login dialog comes back with the name filled in.
        // Tapping login with no typing signs in, which shows the new account's details were passed
        // on.
        await(() -> server.account("player04") != null);
        PlatformLoginDialog login = shown(PlatformLoginDialog.class);
        assertEquals("player04", ((TextView) login.getView().findViewById(R.id.edt_mc_platform_login_account)).getText().toString());
        click(login, R.id.btn_mc_platform_login);
        await(() -> !loginResult().isEmpty());
        assertTrue(loginResult().contains("\"account\":\"player04\""));
    }

    /**
     * Asks for an SMS code in a phone dialog and types what the server sent.
     */
    private void smsCode(android.app.DialogFragment dialog, String mobile) {
        type(dialog, R.id.txt_mc_regph_phone, mobile);
        click(dialog, R.id.btn_mc_regph_getcode);
        // Waits only for any code, since each test uses a phone number that has no earlier code.
        await(() -> server.lastCode(mobile) != null);
        type(dialog, R.id.txt_mc_regph_code, server.lastCode(mobile));
    }

    @Test
    public void phoneRegistrationWithTheSmsCodeReturnsToLoginWithThePhone() {
        JSBridge.toLogin();
        click(shown(PlatformLoginDialog.class), R.id.btn_mc_platform_toregister);
        PlatformPhoneRegisterDialog register = shown(PlatformPhoneRegisterDialog.class);
        type(register, R.id.txt_mc_platform_quickregister_password, "secret1");
        smsCode(register, "13800000001");
        click(register, R.id.btn_mc_platform_quickregister);
        await(() -> server.account("13800000001") != null);
        // The account is named by its phone number, and its password is stored as an MD5.
        assertEquals(EncrKeyUtil.stringToMD5("secret1"), server.account("13800000001").password);

        click(shown(PlatformLoginDialog.class), R.id.btn_mc_platform_login);
        await(() -> !loginResult().isEmpty());
        assertTrue(loginResult().contains("\"account\":\"13800000001\""));
    }

    @Test
    public void phoneLoginWithAnSmsCodeStoresTheTokenAndLogsIn() throws Exception {
        JSBridge.toLogin();
        click(shown(PlatformLoginDialog.class), R.id.btn_mc_platform_phone_login);
        PlatformPhoneLoginDialog phone = shown(PlatformPhoneLoginDialog.class);
        smsCode(phone, "13800000002");
        click(phone, R.id.btn_mc_platform_quickregister);
        await(() -> !loginResult().isEmpty());
        assertTrue(loginResult().contains("\"account\":\"13800000002\""));
        // The server accepts the token stored by the phone login, answering code 200.
        String reply = post("/api/authorizations/userplaytime", MCHApiFactory.getMCApi().getToken());
        assertTrue(reply, reply.contains("\"code\":\"200\""));
    }
}
