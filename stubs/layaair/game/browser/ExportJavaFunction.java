package layaair.game.browser;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for the game engine's Java-to-script callback (not the real library): calls are logged and kept, not run. */
public class ExportJavaFunction {
    /** One entry per call: "SimpleClassName.method value". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    public static void CallBackToJS(Class<?> cls, String method, String value) {
        String call = cls.getSimpleName() + "." + method + " " + value;
        Log.i("ExportJavaFunction", "CallBackToJS " + call);
        calls.add(call);
    }
}
