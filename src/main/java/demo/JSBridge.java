package demo;

/**
 * Called by the game script, which finds this class by name. Each method runs its
 * MainActivity counterpart on the UI thread; no overloads, as the script looks methods up by name.
 */
public class JSBridge {

    /**
     * Must be set before the script calls in, or ui() throws NullPointerException.
     */
    public static MainActivity mMainActivity;

    private static void ui(Runnable r) {
        // Runs at once when already on the UI thread, else posts.
        mMainActivity.runOnUiThread(r);
    }

    public static void toLogin() {
        ui(() -> mMainActivity.toLogin());
    }

    /** json: {"goodsname","orderid","price":int} */
    public static void pay(String json) {
        ui(() -> mMainActivity.pay(json));
    }

    public static void logout() {
        ui(() -> mMainActivity.logout());
    }

    public static void copy(String text) {
        ui(() -> mMainActivity.copy(text));
    }

    public static void initSdk() {
        ui(() -> mMainActivity.initSdk());
    }

    public static void sendMessageTo(String message) {
        ui(() -> mMainActivity.sendMessageTo(message));
    }

    public static void hideSplash() {
        // mSplashDialog is static on MainActivity and must exist before the script calls this.
        ui(() -> MainActivity.mSplashDialog.dismissSplash());
    }
}
