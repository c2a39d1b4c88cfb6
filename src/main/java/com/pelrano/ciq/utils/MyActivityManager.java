/*
 * Tracks the app's activities through their lifecycle callbacks. Created activities are appended
 * in order and removed when destroyed, and a counter rises on each start and falls on each stop.
 * getCurrentActivity and the foreground checks read this state, which counts only callbacks
 * received after this instance is registered.
 */
package com.pelrano.ciq.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open activities (registered as lifecycle callbacks by MBApplication).
 */
public class MyActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final MyActivityManager instance = new MyActivityManager();

    private final List<Activity> activities = new ArrayList<>();
    /**
     * Stays above 0 while any activity is between onStart and onStop.
     */
    private int startedCount = 0;

    public static MyActivityManager getInstance() {
        return instance;
    }

    /** The activity created last that is still open, or null. */
    public Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void finishAllActivity() {
        // Loops over a copy so the list can change during the loop without a
        // ConcurrentModificationException. Activities that are already finishing are skipped.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // After the clear, the later onActivityDestroyed calls find nothing to remove, and
        // List.remove treats that as a no-op.
        activities.clear();
    }

    public void AppExit(Context context) {
        finishAllActivity();
    }

    /** Whether one of the app's activities is started (visible). */
    public boolean isForeground() {
        return startedCount > 0;
    }

    public boolean isBackground() {
        return !isForeground();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
