/*
 * One eager singleton is registered as the application's lifecycle callback. Created activities
 * are appended and destroyed ones removed, so the list follows creation order. Both close methods
 * loop over a snapshot taken under the same lock as add and remove. This lets finish calls and
 * lifecycle updates proceed without a concurrent modification of the live list.
 */
package com.prisato.game.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stack of live activities, filled from the application's lifecycle callbacks.
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {

    private static final AppManager INSTANCE = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    /**
     * Starts an empty stack for this application and follows its activities from now on.
     */
    public static void initialize(Application application) {
        // Clearing before registering drops activities recorded for an earlier application.
        INSTANCE.activities.clear();
        application.registerActivityLifecycleCallbacks(INSTANCE);
    }

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public void closeAllActivity() {
        // The loop runs over a copy, so removals from the live list during the loop cannot break
        // it.
        for (Activity activity : snapshot()) {
            activity.finish();
        }
    }

    public void finishActivity(Class<?> cls) {
        for (Activity activity : snapshot()) {
            // The class must match exactly, so subclasses of cls are left running.
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    /**
     * This uses the same lock as the add and remove callbacks, so the copy never sees a half-done
     * change.
     */
    private synchronized List<Activity> snapshot() {
        return new ArrayList<>(activities);
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
