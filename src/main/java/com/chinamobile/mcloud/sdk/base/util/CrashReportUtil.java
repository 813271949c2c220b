package com.chinamobile.mcloud.sdk.base.util;

import android.util.Log;

/** Names the user in crash reports and records errors that were caught (on the log). */
public class CrashReportUtil {
    private static volatile String userId;

    public static void setUserId(String id) {
        userId = id;
    }

    public static void postCatchedException(Throwable e) {
        Log.e("CrashReport", "user " + userId, e);
    }
}
