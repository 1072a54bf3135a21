/*
 * Runs MainActivity once under Robolectric with a PlatformServer listening on port 18080, and
 * prints what happens instead of asserting it. It prints whether the splash dialog shows, the
 * class of the first view in the content area, and the splash state after JSBridge.hideSplash().
 * It also lists each public static method declared on JSBridge and GameMap. The server is stopped
 * in finally, so a failure during startup still releases it.
 */
package demo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import game.map.GameMap;
import layaair.game.Market.GameEngine;
import server.PlatformServer;

/**
 * Starts the app under Robolectric (see the README): the platform server's stand-in on the
 * address the app's settings name, then MainActivity as Android launches it, printing what the
 * player sees and where the game script calls in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        PlatformServer server = new PlatformServer().start(18080);
        try {
            System.out.println("Platform server stand-in: " + server.baseUrl());
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Runs the tasks queued on the main looper during setup before the splash state is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("MainActivity started; splash showing: " + MainActivity.mSplashDialog.isShowing());
            View game = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            System.out.println("Game view under the splash: " + game.getClass().getName() + " (H5 engine stand-in)");
            System.out.println("The script hides the splash with JSBridge.hideSplash()");
            JSBridge.hideSplash();
            // Runs anything hideSplash queued before the splash is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Splash showing: " + MainActivity.mSplashDialog.isShowing() + "; the player sees the game view");
            System.out.println("The game script calls in through these public static methods:");
            for (Class<?> bridge : new Class<?>[]{JSBridge.class, GameMap.class}) {
                for (Method m : bridge.getDeclaredMethods()) {
                    // getDeclaredMethods also returns private and instance methods, so only the
                    // public static ones are printed as script entry points.
                    if (Modifier.isPublic(m.getModifiers()) && Modifier.isStatic(m.getModifiers())) {
                        // Prints the parameter count followed by "arg", whatever the count.
                        System.out.println("  " + bridge.getSimpleName() + "." + m.getName() + "(" + m.getParameterCount() + " arg)");
                    }
                }
            }
            System.out.println("Java calls back into the script through ConchJNI.RunJS and ExportJavaFunction.CallBackToJS "
                    + "(recorded in their 'calls' lists); GameEngine is " + GameEngine.class.getName());
        } finally {
            server.stop();
        }
    }
}
