package com.chinamobile.mcloud.sdk.base.util;

import android.os.SystemClock;

/** Tells a tap that comes too soon after the previous accepted one. */
public class DoubleClickUtil {
    private static long lastClick;

    public static synchronized boolean isFastClick(int intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < intervalMs) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
