/*
 * Covers the account flows end to end. The game's JSBridge.toLogin() opens the SDK dialogs, and
 * the tests type into their fields, tap their buttons and read the resulting toasts, alerts and
 * game login results. Server-side setup (accounts, phone binding, real-name checks, play time) is
 * posted directly, and the tests check what the server then holds. The play-time heartbeat runs on
 * an Rx interval, so before each test RxJavaHooks swaps in a TestScheduler and after each test the
 * default comes back. Heartbeats then fire only when a test advances that clock.
 */
package com.weldatra.sdk.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.DialogFragment;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.weldatra.sdk.AppTestBase;
import com.weldatra.sdk.sdk.user.UserCenter;
import com.weldatra.sdk.sdk.view.PersonalInfoActivity;
import com.weldatra.sdk.utils.EncrKeyUtil;
import com.wwhd.cjxzxt.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import demo.JSBridge;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * Password reset and change, phone binding, the real-name check and the play-time rules, from the
 * game's JSBridge.toLogin() through the SDK's screens to the platform server's stand-in and back.
 */
public class AccountTest extends AppTestBase {
    /**
     * The three alert texts below are compared exactly with alertText(): the visitor's time is
     * used up, a minor's daily time is used up, and a minor's night-time ban.
     */
    private static final String VISITOR_OUT = "根据国家相关规定，该游客账号游戏时间已用尽，如需继续游玩请前往绑定手机升级成为正式账号。";
    private static final String CHILD_OUT = "亲爱的玩家，由于您今日游戏时间已经用尽，将会强制退出游戏。请于次日8:00后再登录游戏。";
    private static final String CHILD_NIGHT = "根据国家相关规定，未成年玩家在22:00到次日8:00之间不能游玩游戏，请于次日8:00后游玩游戏。";

    /** The heartbeat's Rx interval runs on the computation scheduler; the tests move its clock. */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void heartbeatClock() {
        // Every computation scheduler the SDK asks for becomes this clock, so the heartbeat
        // interval fires only on advanceTimeBy.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
    }

    @After
    public void realClock() {
        // Passing null restores the default scheduler, so later tests run on real time again.
        RxJavaHooks.setOnComputationScheduler(null);
    }

    @Test
    public void aForgottenPasswordIsResetBySmsCodeAndOnlyTheNewOneLogsIn() throws Exception {
        // The third argument is true here. With false, as in the next test, login stops at the
        // real-name check.
        account("player07", "oldpwd1", true);
        bindPhone("player07", "oldpwd1", "13800000007");
        JSBridge.toLogin();
        // Opens the password reset from the login dialog's forgotten-password button.
        click(shown(PlatformLoginDialog.class), R.id.btn_mc_platform_forgment_pwd);
        PlatformForgetPwdDialog reset = shown(PlatformForgetPwdDialog.class);
        type(reset, R.id.txt_mc_platform_quickregister_account, "player07");
        type(reset, R.id.txt_mc_regph_phone, "13800000007");
        type(reset, R.id.txt_mc_regph_code, smsCode(reset, "13800000007"));
        type(reset, R.id.txt_mc_platform_quickregister_password, "newpwd1");
        click(reset, R.id.btn_mc_platform_quickregister);

        // A successful reset returns to the login dialog.
        PlatformLoginDialog login = shown(PlatformLoginDialog.class);
        type(login, R.id.edt_mc_platform_login_account, "player07");
        type(login, R.id.edt_mc_platform_login_password, "oldpwd1");
        click(login, R.id.btn_mc_platform_login);
        // The old password is refused with a toast, and the game receives no login result.
        toast("账号或密码错误");
        assertEquals("", loginResult());
        type(login, R.id.edt_mc_platform_login_password, "newpwd1");
        click(login, R.id.btn_mc_platform_login);
        await(() -> !loginResult().isEmpty());
        assertTrue(loginResult(), loginResult().contains("\"account\":\"player07\"") && loginResult().contains("\"result\":1"));
    }

    @Test
    public void anUnverifiedAccountPassesTheRealNameCheckBindsAPhoneAndChangesItsPassword() throws Exception {
        account("player08", "oldpwd1", false);
        loginAs("player08", "oldpwd1");
        // answerAlert taps OK on the current alert and returns its text. For an unverified
        // account, the first alert asks for the real-name check.
        assertTrue(answerAlert(R.id.ok).startsWith("根据国家相关规定，完成实名认证才能正常继续游戏"));
        PlatformCheckIdCardDialog check = shown(PlatformCheckIdCardDialog.class);
        type(check, R.id.txt_mc_check_pername, "张三");
        type(check, R.id.txt_mc_check_peridcard, "110101199001010019");
        click(check, R.id.btn_mc_platform_quickregister);
        await(() -> UserCenter.getInstance().isCheckIdCard());
        // The age comes from the birth date written inside the ID number, so the expected value is
        // the number of whole years from that date to today.
        assertEquals(Period.between(LocalDate.of(1990, 1, 1), LocalDate.now()).getYears(), UserCenter.getInstance().getAge());
        assertEquals("110101199001010019", server.account("player08").realNum);

        // Once the check passes, a second alert suggests binding a phone.
        assertTrue(answerAlert(R.id.ok).startsWith("为了保障您的账号安全，建议您到个人中心绑定手机号"));
        PlatformBindPhoneDialog bind = shown(PlatformBindPhoneDialog.class);
        type(bind, R.id.txt_mc_regph_phone, "13800000008");
        type(bind, R.id.txt_mc_regph_code, smsCode(bind, "13800000008"));
        click(bind, R.id.btn_mc_platform_quickregister);
        // UserCenter keeps the phone masked, with the middle four digits hidden (13800000008
        // becomes 138****0008), while the server stores the full number.
        await(() -> "138****0008".equals(UserCenter.getInstance().getBindPhone()));
        assertEquals("13800000008", server.account("player08").mobile);

        PlatformChangePwdDialog change = changePwdFromPersonalCenter();
        type(change, R.id.txt_mc_platform_quickregister_password_old, "oldpwd1");
        type(change, R.id.txt_mc_platform_quickregister_password, "newpwd2");
        type(change, R.id.txt_mc_platform_quickregister_password_two, "newpwd2");
        click(change, R.id.btn_mc_platform_quickregister);
        toast("密码修改成功");
        assertTrue(signIn("player08", "newpwd2").contains("access_token"));
        // The old password now gets code 405 from the server.
        assertTrue(signIn("player08", "oldpwd1").contains("\"code\":\"405\""));
    }

    @Test
    public void aVisitorIsStoppedByTheHeartbeatOncePastSixtyMinutes() {
        JSBridge.toLogin();
        // The visitor button shows a notice alert first; confirming it creates and logs in a
        // visitor account.
        click(shown(PlatformLoginDialog.class), R.id.btn_mc_platform_toquickregister);
        answerAlert(R.id.ok);
        await(() -> !loginResult().isEmpty());
        assertTrue(alertText(), alertText().contains("您已使用0分钟"));
        // The game result is the text "LP_LoginCallback " followed by JSON. The generated visitor
        // name is its account field.
        String guest = JsonParser.parseString(loginResult().substring("LP_LoginCallback ".length()))
                .getAsJsonObject().get("account").getAsString();
        // Starts two minutes short of the sixty-minute limit, so a few heartbeats of 60 simulated
        // seconds each push the visitor past it.
        server.setPlayTime(guest, 58);
        heartbeatsUntil(() -> VISITOR_OUT.equals(alertText()));
        assertTrue(server.requests().contains("POST /api/authorizations/userplaytime"));
    }

    @Test
    public void aMinorIsStoppedPastNinetyMinutesOrAtNight() throws Exception {
        account("child09", "secret1", false);
        // A birth date of January 1, ten years back, makes the player ten years old. The date goes
        // inside the ID number below.
        String birth = (LocalDate.now().getYear() - 10) + "0101";
        post("/api/authorizations/checkidcard", token("child09", "secret1"), "real_name", "李四", "real_num", "110101" + birth + "0011");
        // 88 minutes is just under the minor's 90-minute daily limit.
        server.setPlayTime("child09", 88);
        loginAs("child09", "secret1");
        // By day the heartbeat takes the minor past 90 minutes; from 22:00 to 08:00 login already ends play.
        heartbeatsUntil(() -> CHILD_OUT.equals(alertText()) || CHILD_NIGHT.equals(alertText()));
    }

    @Test
    public void anAdultOrAVerifiedPlayerOfUnknownAgeIsNotStoppedWhateverThePlayTime() throws Exception {
        account("player11", "secret1", true);
        bindPhone("player11", "secret1", "13800000011");
        server.setPlayTime("player11", 200);
        loginAs("player11", "secret1");
        // Ten minutes of heartbeats, which stays well past 200 minutes of play without any stop
        // alert.
        clock.advanceTimeBy(600, TimeUnit.SECONDS);
        await(() -> true);
        assertTrue(loginResult().contains("\"result\":1"));
        assertEquals("", alertText());

        // the server gives a negative age when it doesn't know it
        account("player13", "secret1", true);
        bindPhone("player13", "secret1", "13800000013");
        // A negative age marks it as unknown for an account that is otherwise verified.
        server.account("player13").age = -1;
        server.setPlayTime("player13", 200);
        relogin("player13");
        assertTrue(loginResult().contains("\"account\":\"player13\""));
        assertEquals("", alertText());
    }

    @Test
    public void wrongInputShowsTheDialogsMessageAndChangesNothing() throws Exception {
        account("player12", "secret1", true);
        bindPhone("player12", "secret1", "13800000012");
        JSBridge.toLogin();
        click(shown(PlatformLoginDialog.class), R.id.btn_mc_platform_forgment_pwd);
        PlatformForgetPwdDialog reset = shown(PlatformForgetPwdDialog.class);
        // Counts the requests before tapping with empty fields. An unchanged count shows the
        // dialog refused the input locally.
        int sent = server.requests().size();
        click(reset, R.id.btn_mc_platform_quickregister);
        toast("手机号不能为空");
        assertEquals(sent, server.requests().size());
        type(reset, R.id.txt_mc_regph_phone, "13800000012");
        // The server never sent this code for this phone, so it answers with the wrong-code toast.
        type(reset, R.id.txt_mc_regph_code, "123456");
        type(reset, R.id.txt_mc_platform_quickregister_password, "newpwd1");
        click(reset, R.id.btn_mc_platform_quickregister);
        toast("验证码错误");

        loginAs("player12", "secret1");
        PlatformChangePwdDialog change = changePwdFromPersonalCenter();
        // The count is taken again because logging in sent requests of its own.
        sent = server.requests().size();
        click(change, R.id.btn_mc_platform_quickregister);
        toast("旧密码不能为空");
        assertEquals(sent, server.requests().size());
        type(change, R.id.txt_mc_platform_quickregister_password_old, "wrongpw1");
        type(change, R.id.txt_mc_platform_quickregister_password, "newpwd1");
        type(change, R.id.txt_mc_platform_quickregister_password_two, "newpwd1");
        click(change, R.id.btn_mc_platform_quickregister);
        toast("原密码错误");
        // The server still holds the MD5 of the original password.
        assertEquals(EncrKeyUtil.stringToMD5("secret1"), server.account("player12").password);
    }

    /** The player opens the personal center and taps the password change. */
    private PlatformChangePwdDialog changePwdFromPersonalCenter() {
        // Builds the personal center screen and taps its change-password entry, which shows the
        // change dialog.
        Robolectric.buildActivity(PersonalInfoActivity.class).setup().get().findViewById(R.id.perin_modify_pwd).performClick();
        return shown(PlatformChangePwdDialog.class);
    }

    /** Taps "get code" and reads the new SMS code the server sent to the phone. */
    private String smsCode(DialogFragment dialog, String mobile) {
        // Remembers the last code sent to this phone, so a code from an earlier binding isn't
        // taken for the new one.
        String before = server.lastCode(mobile);
        click(dialog, R.id.btn_mc_regph_getcode);
        await(() -> server.lastCode(mobile) != null && !server.lastCode(mobile).equals(before));
        return server.lastCode(mobile);
    }

    /** Lets play time pass a minute at a time until the condition holds. */
    private void heartbeatsUntil(BooleanSupplier condition) {
        // Each poll moves the clock one minute, which fires one heartbeat, then checks the
        // condition.
        await(() -> {
            clock.advanceTimeBy(60, TimeUnit.SECONDS);
            return condition.getAsBoolean();
        });
    }

    /** The message of the SDK alert showing now, or "". */
    private static String alertText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A missing dialog, a dismissed one or one without a message view all read as "".
        TextView message = d == null || !d.isShowing() ? null : d.findViewById(R.id.dialog_message);
        return message == null ? "" : message.getText().toString();
    }

    private static void toast(String text) {
        // Polls until the latest toast has exactly this text.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Setup on the server, as from another device: binds a phone to the account by SMS code. */
    private void bindPhone(String name, String password, String mobile) throws Exception {
        // Requests a code of type "bindpho", then binds the phone with a token and the code the
        // server recorded.
        post("/api/sms/verifycode", "", "mobile", mobile, "getCodeType", "bindpho");
        post("/api/authorizations/bindmobi", token(name, password), "mobile", mobile, "code", server.lastCode(mobile));
    }

    private String signIn(String name, String password) throws Exception {
        return post("/api/authorizations", "", "name", name, "password", EncrKeyUtil.stringToMD5(password));
    }

    private String token(String name, String password) throws Exception {
        return JsonParser.parseString(signIn(name, password)).getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
    }
}
