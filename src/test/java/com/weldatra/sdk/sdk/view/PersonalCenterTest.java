/*
 * Drives the SDK's personal center, registration dialogs and logout through their views under
 * Robolectric, against the server that the base class provides. Each test logs in through
 * inherited helpers such as account, loginAs and loginAsVisitor. It then checks text views,
 * toasts, the dialogs shown, the server's request log and the calls recorded in ConchJNI.calls.
 * center() and page() each take the next started Intent off an activity's shadow, so every click
 * that starts a screen must be followed by the matching helper before the next such click.
 */
package com.weldatra.sdk.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.weldatra.sdk.AppTestBase;
import com.weldatra.sdk.open.FloatingView;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.constant.UrlMgr;
import com.weldatra.sdk.sdk.dialog.PlatformBindPhoneDialog;
import com.weldatra.sdk.sdk.dialog.PlatformChangePwdDialog;
import com.weldatra.sdk.sdk.dialog.PlatformCheckIdCardDialog;
import com.weldatra.sdk.sdk.dialog.PlatformLoginDialog;
import com.weldatra.sdk.sdk.dialog.PlatformPhoneRegisterDialog;
import com.weldatra.sdk.sdk.dialog.PlatformQuickRegisterDialog;
import com.weldatra.sdk.sdk.webview.MCHWebView;
import com.wwhd.cjxzxt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import demo.JSBridge;
import layaair.game.browser.ConchJNI;

/**
 * The personal center from the SDK's floating button, the agreement page of the registration
 * dialogs and logout, against the platform server's stand-in.
 */
public class PersonalCenterTest extends AppTestBase {

    @Test
    public void theFloatingButtonOpensThePersonalCenterAndItsPages() throws Exception {
        account("center01", "secret1", true);
        // The number is set on the server's account record before login. The center masks it by
        // keeping the first three and last four digits, so 13812345678 shows as 138****5678.
        server.account("center01").mobile = "13812345678";
        loginAs("center01", "secret1");
        PersonalInfoActivity center = center();
        assertEquals("center01", text(center, R.id.txt_mc_platform_quickregister_account));
        assertEquals("138****5678", text(center, R.id.perin_phone_unknown));
        assertEquals("已认证", text(center, R.id.perin_idcard_unknown));
        center.findViewById(R.id.perin_check_idcard).performClick();
        await(() -> true);
        assertEquals("已通过实名认证", ShadowToast.getTextOfLatestToast());

        // page() pops the Intent this click started and checks that the web screen's title is
        // 常见问题.
        center.findViewById(R.id.perin_contact_kefu).performClick();
        assertEquals(UrlMgr.getKefuUrl(), page(center, "常见问题"));
        center.findViewById(R.id.perin_modify_pwd).performClick();
        shown(PlatformChangePwdDialog.class);
        // A new center is opened from the floating button for this click instead of reusing the
        // first one.
        center().findViewById(R.id.perin_bind_phone).performClick();
        shown(PlatformBindPhoneDialog.class);

        // On the center, this button logs out. The test knows this by the DELETE of the current
        // authorization that reaches the server.
        center().findViewById(R.id.btn_mc_platform_register_account).performClick();
        await(() -> server.requests().contains("DELETE /api/authorizations/current"));
        assertFalse(MCHApiFactory.getMCApi().isLogin());
        // ConchJNI.calls records calls from Java into the game script, so this shows that the
        // logout reached the script's OSLogout.
        assertTrue(ConchJNI.calls.toString().contains("OSLogout()"));

        // A visitor has not passed the real-name check: the center offers it.
        loginAsVisitor();
        center = center();
        // A visitor shows 未绑定 (not bound) for the phone and 未认证 (not verified) for the ID.
        assertEquals("未绑定 未认证", text(center, R.id.perin_phone_unknown) + " " + text(center, R.id.perin_idcard_unknown));
        center.findViewById(R.id.perin_check_idcard).performClick();
        // For a visitor, the same button opens the real-name dialog instead of the toast it gave
        // the verified account.
        shown(PlatformCheckIdCardDialog.class);
    }

    @Test
    public void theRegistrationAgreementLinkOpensTheAgreement() {
        JSBridge.toLogin();
        click(shown(PlatformLoginDialog.class), R.id.btn_mc_platform_toregister);
        PlatformPhoneRegisterDialog byPhone = shown(PlatformPhoneRegisterDialog.class);
        click(byPhone, R.id.txt_mc_agreement);
        assertEquals(UrlMgr.getUserAgreementUrl(), page(game, "注册许可协议"));

        // From the phone registration dialog, this button switches to quick registration. That
        // dialog has its own agreement link, and it leads to the same page.
        click(byPhone, R.id.btn_mc_platform_register_account);
        click(shown(PlatformQuickRegisterDialog.class), R.id.txt_mc_agreement);
        assertEquals(UrlMgr.getUserAgreementUrl(), page(game, "注册许可协议"));
    }

    @Test
    public void logoutFromTheGameLogsOutAndTellsTheGame() throws Exception {
        account("leaver01", "secret1", true);
        loginAs("leaver01", "secret1");
        // JSBridge.logout is the entry point the game script uses. It must lead to the same server
        // request as the center's button.
        JSBridge.logout();
        await(() -> server.requests().contains("DELETE /api/authorizations/current"));
        assertFalse(MCHApiFactory.getMCApi().isLogin());
        // Checks the fully qualified script call, where the earlier test only matched its end.
        assertTrue(ConchJNI.calls.toString().contains("com.platform.PlatformManager.instance.OSLogout()"));
    }

    /**
     * The player taps the SDK's floating button over the game: the personal center it opens.
     */
    private PersonalInfoActivity center() {
        // Scans the content area for the floating button, keeping the last FloatingView found. If
        // none is attached, button stays null and the test fails at the click.
        ViewGroup content = game.findViewById(android.R.id.content);
        FloatingView button = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof FloatingView) {
                button = (FloatingView) content.getChildAt(i);
            }
        }
        button.performClick();
        // Clicking only records the Intent. Building the activity from it hands its extras to
        // PersonalInfoActivity, and setup() takes it through create, start and resume.
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(PersonalInfoActivity.class, started).setup().get();
    }

    /**
     * The web page {@code from} opened, with that title: the address it loads.
     */
    private static String page(Activity from, String title) {
        Intent started = shadowOf(from).getNextStartedActivity();
        MCHWebView web = Robolectric.buildActivity(MCHWebView.class, started).setup().get();
        // The web screen's title view must show the expected title before its address is read.
        assertEquals(title, text(web, R.id.tv_person_center));
        // getLastLoadedUrl reports the last URL the WebView was asked to load through its shadow.
        return shadowOf((WebView) web.findViewById(R.id.wv_mch_pay)).getLastLoadedUrl();
    }

    private static String text(Activity screen, int id) {
        // Throws ClassCastException if the view with this id is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
