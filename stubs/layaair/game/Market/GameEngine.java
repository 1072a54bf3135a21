package layaair.game.Market;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * Stand-in for the game engine (not the real library): no script runs; it logs what it is given
 * and shows an empty view.
 */
public class GameEngine implements IPlugin {
    private static final String TAG = "GameEngine";
    private final FrameLayout view;

    public GameEngine(Context context) {
        view = new FrameLayout(context);
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        Log.i(TAG, "option " + key + "=" + value);
    }

    @Override
    public void game_plugin_init(int type) {
        Log.i(TAG, "init " + type);
    }

    @Override
    public View game_plugin_get_view() {
        return view;
    }

    @Override
    public void game_plugin_onDestory() {
        Log.i(TAG, "destroy");
    }
}
