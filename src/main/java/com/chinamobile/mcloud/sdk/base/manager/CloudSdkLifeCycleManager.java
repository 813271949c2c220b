/*
 * Once registered as the application's lifecycle callbacks, it adds each newly created activity
 * whose class name starts with com.chinamobile. and drops it when it is destroyed. The last entry
 * is therefore the newest live SDK screen. Only creation and destruction matter; the other
 * callbacks do nothing.
 */
package com.chinamobile.mcloud.sdk.base.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Keeps the SDK's open screens (those of com.chinamobile packages), newest last. */
public class CloudSdkLifeCycleManager implements Application.ActivityLifecycleCallbacks {
    private static CloudSdkLifeCycleManager instance;
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized CloudSdkLifeCycleManager getInstance() {
        if (instance == null) {
            instance = new CloudSdkLifeCycleManager();
        }
        return instance;
    }

    public synchronized Activity getTopActivity() {
        // Gives null when no SDK screen is open.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public synchronized void clearAllSdkActivity() {
        // Walks a copy and then empties the list at once, so getTopActivity returns null right
        // away even though the screens are destroyed later.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Activities of other packages, such as the host's own, are never tracked.
        if (activity.getClass().getName().startsWith("com.chinamobile.")) {
            activities.add(activity);
        }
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
