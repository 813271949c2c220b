package com.obnolio.xiaoxuntong.bj.zxing.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.obnolio.xiaoxuntong.drawable.AppEngine;

/**
 * Leaves the scan screen after five minutes without a scan, so the camera is not left running.
 */
public class InactivityTimer {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            if (!activity.isFinishing()) {
                AppEngine.getInstance().goBack();
            }
        }
    };

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    /** Something happened: the five minutes start again. */
    public void onActivity() {
        handler.removeCallbacks(finish);
        handler.postDelayed(finish, INACTIVITY_DELAY_MS);
    }

    public void onPause() {
        handler.removeCallbacks(finish);
    }

    public void onResume() {
        onActivity();
    }

    public void shutdown() {
        handler.removeCallbacks(finish);
    }
}
