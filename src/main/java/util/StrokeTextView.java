/*
 * Draws outlined text by stacking two TextViews in a FrameLayout. The first is painted as a black
 * 4-pixel stroke and sits under the second, which shows the fill colour. Size and text from XML go
 * to both views, but colour goes only to the front one, and setText keeps the two in step.
 */
package util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Outlined text: a dark stroke-painted TextView behind the content TextView, both with the same
 * text and size. Reads android:text, android:textSize and android:textColor (the content's colour).
 */
public class StrokeTextView extends FrameLayout {

    private final TextView strokeText;
    private final TextView contentText;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeText = new TextView(context);
        contentText = new TextView(context);
        // sorted by attribute id, as obtainStyledAttributes needs
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.textSize, android.R.attr.textColor, android.R.attr.text});
        for (TextView t : new TextView[]{strokeText, contentText}) {
            // getDimensionPixelSize has already converted the XML unit, so the size is set in
            // pixels. For example, 16sp at scale 2 gives 32 px.
            if (a.hasValue(0))
                t.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(0, 0));
            // getText returns null when android:text is absent, which leaves both views empty.
            t.setText(a.getText(2));
        }
        if (a.hasValue(1))
            contentText.setTextColor(a.getColorStateList(1));
        // The array is recycled after the last read and must not be used afterwards.
        a.recycle();
        strokeText.setTextColor(Color.BLACK);
        strokeText.getPaint().setStyle(Paint.Style.STROKE);
        strokeText.getPaint().setStrokeWidth(4);
        // FrameLayout draws children in the order they are added, so the outline, added first,
        // lies beneath the fill.
        addView(strokeText);
        addView(contentText);
    }

    /**
     * Both views must get the same text, or the outline and the fill would no longer line up.
     */
    public void setText(CharSequence text) {
        strokeText.setText(text);
        contentText.setText(text);
    }

    /**
     * Changes made through this view reach only the front layer, while the outline keeps its own
     * text and size.
     */
    public TextView getContentText() {
        return contentText;
    }
}
