/*
 * Keeps activities in the order addActivity received them, newest last, and currentActivity reads
 * the last one. The finish methods remove an entry before finishing it. Every method locks the
 * single instance, and the loops copy the list first because finishActivity removes entries during
 * the loop.
 */
package com.weldatra.sdk.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of the SDK's open activities.
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void finishActivity(Activity activity) {
        activities.remove(activity);
        // A null activity is only removed from the list, and one that is already finishing is not
        // finished again.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public synchronized void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            // Matches the exact class only, not subclasses.
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    public synchronized Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Finishes every activity on the stack; the process is left running.
     */
    public synchronized void exitApp() {
        for (Activity activity : new ArrayList<>(activities)) {
            finishActivity(activity);
        }
    }
}
