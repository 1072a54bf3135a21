package com.weldatra.sdk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.dialog.PlatformLoginDialog;
import com.weldatra.sdk.sdk.user.UserCenter;
import com.weldatra.sdk.utils.AppUtil;
import com.weldatra.sdk.utils.EncrKeyUtil;
import com.wwhd.cjxzxt.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import demo.JSBridge;
import demo.MainActivity;
import layaair.game.PlatformInterface.LayaPlatformCallback;
import layaair.game.browser.ConchJNI;

/**
 * The game app started as a player starts it, with the SDK's screens driven through their views.
 */
public abstract class AppTestBase extends ServerTestBase {
    protected ActivityController<MainActivity> gameController;
    protected MainActivity game;

    @Before
    public void startGame() {
        // These call logs are static and outlive a test, so they are cleared before the activity
        // starts.
        LayaPlatformCallback.calls.clear();
        ConchJNI.calls.clear();
        // Granted before setup so that the activity finds it at startup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        gameController = Robolectric.buildActivity(MainActivity.class).setup();
        game = gameController.get();
        // One idle of the main looper runs what setup posted.
        await(() -> true);
    }

    /**
     * The SDK dialog of that type once it shows.
     */
    protected <T extends DialogFragment> T shown(Class<T> type) {
        Fragment[] found = new Fragment[1];
        await(() -> {
            for (Fragment f : game.getFragmentManager().getFragments()) {
                // Only a dialog that is showing counts. A fragment added but not yet shown is
                // passed over, and the last match wins.
                if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    protected static void type(DialogFragment dialog, int id, String text) {
        ((TextView) dialog.getView().findViewById(id)).setText(text);
    }

    /**
     * A tap at a player's pace: the SDK ignores a second tap within 1.5-3 s as a double tap.
     */
    protected static void click(DialogFragment dialog, int id) {
        assertNotNull(dialog.getView().findViewById(id));
        try {
            // Resets AppUtil's static tap time so isDoubleClick accepts this tap whenever the
            // previous one was. Renaming that field breaks this with an AssertionError.
            Field lastClick = AppUtil.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        dialog.getView().findViewById(id).performClick();
    }

    /**
     * Taps a button of the SDK's latest alert (ok or cancel) and returns its message.
     */
    protected static String answerAlert(int buttonId) {
        Dialog alert = ShadowDialog.getLatestDialog();
        // Assumes the latest dialog is a DialogUtil alert holding dialog_message.
        String message = ((TextView) alert.findViewById(R.id.dialog_message)).getText().toString();
        alert.findViewById(buttonId).performClick();
        // Lets the tap's follow-up work run before returning.
        await(() -> true);
        return message;
    }

    /**
     * What the game got for its login, or "" before.
     */
    protected static String loginResult() {
        for (String call : LayaPlatformCallback.calls) {
            // The first login callback wins. relogin clears the log so a new login is seen.
            if (call.startsWith("LP_LoginCallback")) {
                return call;
            }
        }
        return "";
    }

    /**
     * An account made on the server beforehand, as from another device.
     */
    protected String account(String name, String password, boolean adult) throws Exception {
        register(name, password);
        if (adult) {
            // The server takes the password as MD5 hex, the same as register.
            String reply = post("/api/authorizations", "", "name", name, "password", EncrKeyUtil.stringToMD5(password));
            String token = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
            // The real-name check runs only when adult is true.
            post("/api/authorizations/checkidcard", token, "real_name", "张三", "real_num", "110101199001010019");
        }
        return name;
    }

    /**
     * The game asks for login and the player signs in with name and password.
     */
    protected void loginAs(String name, String password) {
        JSBridge.toLogin();
        PlatformLoginDialog login = shown(PlatformLoginDialog.class);
        type(login, R.id.edt_mc_platform_login_account, name);
        type(login, R.id.edt_mc_platform_login_password, password);
        click(login, R.id.btn_mc_platform_login);
        await(() -> !loginResult().isEmpty());
    }

    /**
     * The game logs the player out, then logs in as {@code name} with the tests' password "secret1".
     */
    protected void relogin(String name) {
        JSBridge.logout();
        // Lets the logout finish before its callbacks are cleared.
        await(() -> true);
        LayaPlatformCallback.calls.clear();
        loginAs(name, "secret1");
    }

    /**
     * The game asks for login and the player enters as a visitor.
     */
    protected void loginAsVisitor() {
        JSBridge.toLogin();
        click(shown(PlatformLoginDialog.class), R.id.btn_mc_platform_toquickregister);
        // Confirms the alert the visitor button raises.
        answerAlert(R.id.ok);
        await(() -> !loginResult().isEmpty());
    }

    /**
     * The SDK's own teardown ends its floating button, bus subscriptions and screens, so no
     * listener of this test hears the next one's events.
     */
    @After
    public void stopSdk() {
        // JUnit runs this before ServerTestBase.stopServer, so the server is still up during
        // teardown.
        MCHApiFactory.getMCApi().onDestroy();
    }
}
