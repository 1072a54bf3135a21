package com.weldatra.sdk.open;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weldatra.sdk.utils.InflaterUtils;

/**
 * The SDK icon floating over the game Activity's content, top-left corner.
 */
public class FloatingView extends ImageView {

    public FloatingView(Context context) {
        super(context);
        // The drawable is looked up by name, so the host app must ship "ic_launcher".
        setImageResource(InflaterUtils.getDrawable(context, "ic_launcher"));
    }

    /** Adds the icon to the Activity's content; does nothing when already shown. */
    public void showFloat() {
        // Guards against a second add, which throws because a view can have only one parent.
        if (getParent() == null) {
            // The context must be an Activity; any other context throws ClassCastException here.
            ViewGroup content = ((Activity) getContext()).findViewById(android.R.id.content);
            content.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        }
    }

    /** Removes the icon; does nothing when not shown. */
    public void dismissFloatView() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
