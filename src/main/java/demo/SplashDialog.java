package demo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Full-screen splash shown while the game loads: the app name on a plain background.
 * Only the script hides it, through JSBridge.hideSplash().
 */
public class SplashDialog extends Dialog {

    public SplashDialog(Context context) {
        // A full-screen theme with no title bar, so the splash also covers the status bar.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView name = new TextView(context);
        name.setText(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        name.setGravity(Gravity.CENTER);
        // Sp units, so the size follows the user's font scale.
        name.setTextSize(28);
        name.setTextColor(Color.WHITE);
        // ARGB with alpha ff, so fully opaque.
        name.setBackgroundColor(0xff1b2a4a);
        setContentView(name);
        // Back cannot close it, so dismissSplash is the only way out.
        setCancelable(false);
    }

    public void showSplash() {
        show();
    }

    public void dismissSplash() {
        dismiss();
    }
}
