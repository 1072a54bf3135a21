/*
 * Exercises the SDK's session calls on the instance from MCHApiFactory.getMCApi() against the test
 * server that ServerTestBase provides. Before each test, initSdk builds a Robolectric activity and
 * calls init with it. The login() helper then signs in the way the login dialog does: it
 * registers, passes the real-name check on the server, and drives UserLoginPresenter. The tests
 * then read server.requests() and server.activeCount() to see which calls reached the server, and
 * they check that a token the server has dropped now gets code 402.
 */
package com.weldatra.sdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonParser;
import com.weldatra.sdk.ServerTestBase;
import com.weldatra.sdk.sdk.login.UserLoginContract;
import com.weldatra.sdk.sdk.login.UserLoginPresenter;
import com.weldatra.sdk.sdk.user.UserCenter;
import com.weldatra.sdk.utils.EncrKeyUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The SDK's session jobs through MCHApiFactory, against the platform server's stand-in.
 */
public class MCHApiFactoryTest extends ServerTestBase {
    private Activity activity;
    private MCHApiFactory api;

    @Before
    public void initSdk() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        api = MCHApiFactory.getMCApi();
        // Runs before every test, so each test's calls go through the fresh activity built just
        // above.
        api.init(activity, "1001", "1", "1");
    }

    /**
     * Logs in as the login dialog does: the presenter stores the token, then the account is saved
     * and the user info asked for.
     */
    private void login(String name) throws Exception {
        register(name, "secret1");
        // The real-name check is posted straight to the server with a fresh token, so the
        // presenter's login below meets an already verified account and no check dialog interrupts
        // it.
        post("/api/authorizations/checkidcard", token(name), "real_name", "张三", "real_num", "110101199001010019");
        // Only getLoginUserInfo matters here: it repeats the dialog's steps of saving the account
        // and then asking for the user info. Messages passed to ShowMsg are dropped.
        new UserLoginPresenter(new UserLoginContract.View() {
            @Override
            public void ShowMsg(int resultCode, String json) {
            }

            @Override
            public void getLoginUserInfo(String user, String pwd, boolean isSave) {
                UserCenter.getInstance().saveUserInfo(activity, user, pwd, isSave);
                api.requestUserInfo();
            }
        }).login(name, "secret1", true);
        // requestUserInfo works asynchronously, so the helper polls until both the saved account
        // and isLogin show the session.
        await(() -> name.equals(UserCenter.getInstance().getLoginAccount()) && api.isLogin());
    }

    private String token(String name) throws Exception {
        // The password goes out as the MD5 of the plain text, the same form that EncrKeyUtil gives
        // the SDK. The token is read from data.access_token in the reply.
        String reply = post("/api/authorizations", "", "name", name, "password", EncrKeyUtil.stringToMD5("secret1"));
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
    }

    @Test
    public void firstStartReportsTheDeviceOnceAndNeverAgain() {
        api.maskAppStartUpLog();
        // Waits until UserCenter records the game as active, then expects exactly one activation
        // request.
        await(() -> "1".equals(UserCenter.getInstance().isGameActive(activity, "Game_2001_0")));
        assertEquals(1, server.activeCount());

        api.maskAppStartUpLog();
        // Lets pending work run once, so a second report would have been counted by now.
        await(() -> true);
        assertEquals(1, server.activeCount());
    }

    @Test
    public void refreshTokenSwapsTheTokenAndRefusesWithoutLogin() throws Exception {
        // With no session, the call ends in the not-logged-in toast and never sends the PUT.
        api.refreshToken(true);
        await(() -> true);
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests().contains("PUT /api/authorizations/current"));

        login("player01");
        String old = api.getToken();
        api.refreshToken(false);
        await(() -> !old.equals(api.getToken()));
        assertTrue(server.requests().contains("PUT /api/authorizations/current"));
        // The token from before the refresh is now refused with code 402.
        assertTrue(post("/api/user", old).contains("\"402\""));
        assertNotEquals("", api.getToken());
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndClearsTheToken() throws Exception {
        login("player02");
        String token = api.getToken();
        api.logout();
        await(() -> api.getToken().isEmpty());
        assertTrue(server.requests().contains("DELETE /api/authorizations/current"));
        // After logout, the old token gets 402 from the play-time endpoint.
        assertTrue(post("/api/authorizations/userplaytime", token).contains("\"402\""));
        assertFalse(api.isLogin());
    }
}
