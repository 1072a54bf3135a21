package com.weldatra.sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.weldatra.sdk.open.callback.ExitCallback;

/**
 * Two-button alert dialogs built from a layout looked up by name.
 */
public class DialogUtil {

    /** Same as the 8-argument form, cancelable by Back and by a touch outside. */
    public static Dialog showCustomMessage(Context context, String title, String message, String okText,
                                           String cancelText, ExitCallback cb, String layoutName) {
        return showCustomMessage(context, true, title, message, okText, cancelText, cb, layoutName);
    }

    /**
     * Inflates layoutName, fills dialog_title, dialog_message, ok and cancel, shows the dialog and
     * returns it. ok answers cb with "1", cancel with "-1"; both dismiss; cb may be null. When not
     * cancelable, touches outside are ignored and every key is consumed.
     */
    public static Dialog showCustomMessage(Context context, final boolean cancelable, String title, String message,
                                           String okText, String cancelText, final ExitCallback cb, String layoutName) {
        // layoutName is looked up at runtime. The layout must hold TextViews with the ids
        // dialog_title, dialog_message, ok and cancel, or text() fails.
        View view = LayoutInflater.from(context).inflate(InflaterUtils.getLayout(context, layoutName), null);
        final Dialog dialog = new Dialog(context);
        // Must come before setContentView: window features cannot be requested once content is
        // set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        text(view, context, "dialog_title", title);
        text(view, context, "dialog_message", message);
        // Closing by Back or by an outside touch calls neither "1" nor "-1".
        text(view, context, "ok", okText).setOnClickListener(v -> {
            dialog.dismiss();
            if (cb != null) {
                cb.callback("1");
            }
        });
        text(view, context, "cancel", cancelText).setOnClickListener(v -> {
            dialog.dismiss();
            if (cb != null) {
                cb.callback("-1");
            }
        });
        dialog.setCanceledOnTouchOutside(cancelable);
        // Returning true consumes the key, so Back cannot close a non-cancelable dialog. When
        // cancelable, keys get the default handling.
        dialog.setOnKeyListener((d, keyCode, event) -> !cancelable);
        dialog.show();
        return dialog;
    }

    private static TextView text(View view, Context context, String id, String text) {
        // A missing id throws NullPointerException on setText. A view that is not a TextView fails
        // the cast.
        TextView tv = (TextView) view.findViewById(InflaterUtils.getId(context, id));
        tv.setText(text);
        return tv;
    }

    /** Resource id of the given type and name, as getIdentifier gives it (0 if missing). */
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(Context context, String name) {
        return InflaterUtils.getString(context, name);
    }
}
