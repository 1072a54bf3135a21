package layaair.autoupdateversion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.ValueCallback;

/**
 * Stand-in for the game engine's APK updater (not the real library): there is never an update, so
 * it answers 1 (the caller's "carry on") on the main thread.
 */
public class AutoUpdateAPK {
    public AutoUpdateAPK(Context context, final ValueCallback<Integer> callback) {
        Log.i("AutoUpdateAPK", "no update");
        new Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue(1));
    }
}
