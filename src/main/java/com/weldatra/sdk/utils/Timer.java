package com.weldatra.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Countdown ticking once a second on the main thread. It only counts: the callback updates the
 * view (onTiming(n) for n = seconds .. 1, then onTimeUp()).
 */
public class Timer {

    public interface OnTimeCallBack {
        void onTiming(long secondsLeft);

        void onTimeUp();
    }

    /**
     * The main looper, so every tick after the first runs on the UI thread whichever thread made
     * the timer.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int seconds;
    private int left;
    private OnTimeCallBack callBack;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (left > 0) {
                // Reports first, then counts down. With seconds = 3: onTiming(3), (2), (1) a
                // second apart, then onTimeUp a second after (1).
                callBack.onTiming(left--);
                handler.postDelayed(this, 1000);
            } else {
                // callBack is not null-checked, so setTimeUpCallBack must come before startTimer.
                callBack.onTimeUp();
            }
        }
    };

    /** The context and view are the callers'; the callback does the display. */
    public Timer(Context context, TextView view, int seconds) {
        this.seconds = seconds;
    }

    public void setTimeUpCallBack(OnTimeCallBack callBack) {
        this.callBack = callBack;
    }

    /** (Re)starts from the full count; the first onTiming comes at once. */
    public void startTimer() {
        // Drops a pending tick so that a restart does not run two chains at once.
        handler.removeCallbacks(tick);
        left = seconds;
        // The first tick runs on the caller's thread.
        tick.run();
    }

    public void stopTimer() {
        handler.removeCallbacks(tick);
    }
}
