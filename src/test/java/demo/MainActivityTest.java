/*
 * Starts MainActivity against the base class's server and checks the launch state, the back-key
 * prompt, and the phone-state permission path that starts the SDK's login. Each test builds its
 * own activity through start(). The test reads static fields (MainActivity.mSplashDialog,
 * GameMap.mActivity, JSBridge.mMainActivity) as the state the activity sets on launch.
 */
package demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.weldatra.sdk.ServerTestBase;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.dialog.PlatformLoginDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import game.map.GameMap;

/**
 * The game app as players start it.
 */
public class MainActivityTest extends ServerTestBase {

    private MainActivity start() {
        // setup() takes the activity through create, start and resume, as a launch would.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> true);
        return activity;
    }

    @Test
    public void appStartsWithSplashOverTheGameViewAndTheMapBound() {
        MainActivity activity = start();

        // The SDK is bound to this activity as its context.
        assertSame(activity, MCHApiFactory.getMCApi().getContext());
        assertTrue(MainActivity.mSplashDialog.isShowing());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The splash is a dialog in its own window, so the content area holds just one view, the
        // game view.
        assertEquals(1, content.getChildCount());
        assertSame(activity, GameMap.mActivity);
        assertSame(activity, JSBridge.mMainActivity);
        // The game engine logs the game URL it was given, and that URL must use https.
        assertTrue(ShadowLog.getLogsForTag("GameEngine").stream()
                .anyMatch(log -> log.msg.startsWith("option gameUrl=https://")));

        JSBridge.hideSplash();
        assertFalse(MainActivity.mSplashDialog.isShowing());
    }

    @Test
    public void backKeyAsksBeforeLeaving() {
        MainActivity activity = start();
        // onKeyDown returns true, meaning the back key is consumed. The activity only shows a
        // dialog titled 退出游戏 (exit game) and does not start finishing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("退出游戏", shadowOf(dialog).getTitle().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void grantingThePhonePermissionAfterToLoginStartsTheSdk() {
        MainActivity activity = start();
        JSBridge.toLogin();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        // The server has seen no activity before the permission is granted.
        assertEquals(0, server.activeCount());

        // The grant is recorded first, so a permission check inside the callback sees it. The
        // callback is then called by hand, since this test does not deliver it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // Waits until the server's activeCount reaches 1.
        await(() -> server.activeCount() == 1);
        // The login dialog is attached as a fragment to the activity's FragmentManager.
        assertTrue(activity.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PlatformLoginDialog));
    }
}
