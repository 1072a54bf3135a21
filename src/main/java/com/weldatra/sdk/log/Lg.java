/*
 * Static logging front end over android.util.Log: init() reads a stored on/off switch, and only
 * when it is "1" sets the debug flag and creates a log folder under the app's external files
 * directory. Every v/d/i/w/e method writes only while debug is true, so nothing is logged before a
 * successful init or when debugMode was false. setGlobalXLogSwitch stores the switch that a first
 * init reads.
 */
package com.weldatra.sdk.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.weldatra.sdk.utils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class Lg {

    private static final String TAG = "lm_";

    /**
     * init 只执行一次
     */
    private static volatile boolean initialized = false;

    //=========================Log控制参数==========================================================
    private static boolean debug = false;

    private static final String LOG_PATH = "/fzsdk_log/";

    public static boolean hasInitialized() {
        return initialized;
    }

    /**
     * The body runs once per loaded class: initialized is set before the switch check, so a call
     * made while the switch is off still counts, and later calls return at once with debug left
     * false.
     */
    public static void init(Context context, String openId, boolean debugMode) {
        if (initialized) {
            return;
        }
        initialized = true;
        // A switch that was never stored reads as "1", so setup goes ahead by default.
        String logSwitch = getGlobalXLogSwitch(context);
        boolean xlogSwitchOpen = "1".equals(logSwitch);
        if (!xlogSwitchOpen) {//总开关,如果close，则不初始化日志系统
            Log.i(TAG, "日志动态开关关闭");
            return;
        }
        Lg.debug = debugMode;
        File logPath = new File(context.getExternalFilesDir(null) + LOG_PATH);
        // mkdirs() reports failure through its return value, which is ignored; the catch only
        // covers thrown exceptions.
        if (!logPath.exists() || !logPath.isDirectory()) {
            try {
                //noinspection ResultOfMethodCallIgnored
                logPath.mkdirs();
            } catch (Exception e) {
                Log.i(TAG, "初始化日志路径fail");
            }
        }
        if (debugMode) {
            Log.d(TAG, "初始化日志路径: " + logPath);
        }
    }


    public static boolean isDebug() {
        return debug;
    }

    public static void unInit() {
    }


    public static void v(String text) {
        if (debug) {
            Log.v(TAG, text);
        }
    }

    public static void vWithTag(String tag, String text) {
        if (debug) {
            Log.v(tag, text);
        }
    }

    public static void d(String text) {
        if (debug) {
            Log.d(TAG, text);
        }
    }

    public static void dWithTag(String tag, String text) {
        if (debug) {
            Log.d(tag, text);
        }
    }

    public static void i(String text) {
        if (debug) {
            Log.i(TAG, text);
        }
    }

    public static void iWithTag(String tag, String text) {
        if (debug) {
            Log.i(tag, text);
        }
    }

    /**
     * Only the throwable's message is logged, not its stack trace; a null throwable logs an empty
     * string.
     */
    public static void w(Throwable e) {
        if (debug) {
            wWithTag(TAG, e);
        }
    }

    private static void wWithTag(String tag, Throwable e) {
        if (debug) {
            Log.w(tag, e == null ? "" : e.getMessage());
        }
    }

    public static void w(String text, Throwable e) {
        if (debug) {
            wWithTag(TAG, text, e);
        }
    }

    /**
     * The text and the throwable's message are joined by one space, so a null throwable leaves a
     * trailing space.
     */
    public static void wWithTag(String tag, String text, Throwable e) {
        if (debug) {
            Log.w(tag, text + " " + ((e == null) ? "" : e.getMessage()));
        }
    }

    public static void e(Throwable e) {
        if (debug) {
            eWithTag(TAG, e);
        }
    }

    private static void eWithTag(String tag, Throwable e) {
        if (debug) {
            Log.e(tag, e == null ? "" : e.getMessage());
        }
    }

    public static void e(String message, Throwable e) {
        if (debug) {
            eWithTag(TAG, message, e);
        }
    }

    public static void eWithTag(String tag, String message, Throwable e) {
        if (debug) {
            Log.e(tag, message + " " + ((e == null) ? "" : e.getMessage()));
        }
    }

    /**
     * 清除日志目录下超过2天的日志文件, 以及子目录和非日志文件
     */
    private static void clearExpireLogs() {
        // The sweep runs on an RxJava io() thread; the body never emits and the subscriber ignores
        // every event, so any exception thrown while deleting is dropped without a trace.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // listFiles() gives null when the path is not a directory or cannot be read, which
                // ends the sweep.
                File[] files = new File(getLogPath()).listFiles();
                if (files == null) {
                    return;
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                for (File file : files) {
                    // Subdirectories are emptied through FileUtils first because File.delete()
                    // fails on a non-empty directory.
                    if (file.isDirectory()) {
                        FileUtils.deleteFiles(file);
                        //noinspection ResultOfMethodCallIgnored
                        file.delete();
                        continue;
                    }
                    // A file that neither ends in .xlog or .mmap2 nor starts with crash_ is
                    // removed whatever its age.
                    if (!(file.getName().endsWith(".xlog") || file.getName().endsWith(".mmap2"))
                            && !file.getName().startsWith("crash_")) {
                        //noinspection ResultOfMethodCallIgnored
                        file.delete();
                        continue;
                    }
                    // Days are compared as yyyyMMdd numbers: a file modified today gives 0 and is
                    // kept, while one modified on the 10th and checked on the 12th of the same
                    // month gives 2 and is deleted.
                    long createDay = Long.valueOf(sdf.format(new Date(file.lastModified())));
                    long delta = Long.valueOf(sdf.format(new Date())) - createDay;
                    if (delta >= 2) {
                        //noinspection ResultOfMethodCallIgnored
                        file.delete();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Object>() {

            @Override
            public void onNext(Object t) {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * apply() writes in the background; init() reads this value only on its first run, so a change
     * does not affect an init that already happened.
     */
    public static void setGlobalXLogSwitch(Context context, String mchSwitch) {
        Log.i(TAG, "设置日志开关: " + mchSwitch);
        SharedPreferences.Editor editor =
                context.getSharedPreferences("pref_xlog", Context.MODE_PRIVATE).edit();
        editor.putString("key_xlog_switch", mchSwitch);
        editor.apply();
    }

    private static String getGlobalXLogSwitch(Context context) {
        return context.getSharedPreferences("pref_xlog", Context.MODE_PRIVATE).getString(
                "key_xlog_switch", "1");
    }

    /**
     * Returns only the folder suffix; init() itself prefixes it with the external files directory.
     */
    public static String getLogPath() {
        return LOG_PATH;
    }
}
