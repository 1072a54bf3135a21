package layaair.game.PlatformInterface;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for the game engine's platform callback (not the real library): calls are logged and kept, not sent to a script. */
public class LayaPlatformCallback {
    private static final LayaPlatformCallback instance = new LayaPlatformCallback();
    /** One entry per call: "method value", e.g. "LP_LoginCallback {...}". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    public static LayaPlatformCallback GetInstance() {
        return instance;
    }

    public void LP_LoginCallback(String json) {
        record("LP_LoginCallback " + json);
    }

    public void LP_SwitchUserCallback(String value) {
        record("LP_SwitchUserCallback " + value);
    }

    private static void record(String call) {
        Log.i("LayaPlatformCallback", call);
        calls.add(call);
    }
}
