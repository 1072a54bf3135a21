package demo;

import android.app.Activity;

import layaair.game.IMarket.IPluginRuntimeProxy;

/** The runtime proxy handed to the game engine; keeps the game activity. */
public class RuntimeProxy implements IPluginRuntimeProxy {

    /**
     * Held as long as the engine keeps this proxy, and the activity with it.
     */
    private final Activity mActivity;

    public RuntimeProxy(Activity activity) {
        mActivity = activity;
    }
}
