/*
 * Counts activities between onStart and onStop to tell when the app as a whole leaves and returns
 * to the foreground. When the count falls to zero it sends "closeCount"; when an activity starts
 * at zero it sends "startCount", except on the first start after construction. Both events carry
 * the session user id and a user type of "1" when isTeacherVersion is true, else "2", and go to
 * ZhugeSDK.a().a; a failure in either is only printed.
 */
package com.obnolio.xiaoxuntong.drawable;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.zhuge.analysis.stat.ZhugeSDK;

import org.json.JSONObject;

class LifecycleStatsCallbacks implements Application.ActivityLifecycleCallbacks {
    final MSApplication application;
    /**
     * Started minus stopped activities; zero means no activity is between onStart and onStop.
     */
    private int activityCount;
    /**
     * False until the first start, so the app's initial launch sends no startCount.
     */
    private boolean firstLaunchDone;

    LifecycleStatsCallbacks(MSApplication application) {
        this.application = application;

        this.activityCount = 0;
        this.firstLaunchDone = false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity startedActivity) {
        if (activityCount <= 0) {
            // Trace: launch starts A at count 0 and only sets the flag; Home stops A, count drops
            // to 0 and closeCount goes out; returning starts A at 0 with the flag set, so
            // startCount goes out. Moving from A to B starts B before A stops, so the count goes
            // 1, 2, 1 and nothing is sent.
            if (!firstLaunchDone) {
                firstLaunchDone = true;
            } else {
                try {
                    String userId = String.valueOf(UserFileCache.getInstance().getUserSession().getUserId());
                    String userType = application.isTeacherVersion() ? "1" : "2";

                    JSONObject prop = new JSONObject();
                    prop.put("userId", userId);
                    prop.put("userType", userType);

                    ZhugeSDK.a().a(MSApplication.getInstance(), "startCount", prop);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        activityCount++;
    }

    @Override
    public void onActivityStopped(Activity stoppedActivity) {
        activityCount--;
        if (activityCount == 0) {
            try {
                String userId = String.valueOf(UserFileCache.getInstance().getUserSession().getUserId());
                String userType = application.isTeacherVersion() ? "1" : "2";

                JSONObject prop = new JSONObject();
                prop.put("userId", userId);
                prop.put("userType", userType);

                ZhugeSDK.a().a(MSApplication.getInstance(), "closeCount", prop);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
