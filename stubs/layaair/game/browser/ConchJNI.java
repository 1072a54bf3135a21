package layaair.game.browser;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for the game engine's script bridge (not the real library): scripts are logged and kept in calls, not run. */
public class ConchJNI {
    /** Every script passed to RunJS, in order. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    public static void RunJS(String js) {
        Log.i("ConchJNI", "RunJS " + js);
        calls.add(js);
    }
}
