package com.chinamobile.mcloud.sdk.backup.util;

import android.util.Log;

/** Log calls of the backup module, on the Android log. */
public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    private static long recordStart = System.currentTimeMillis();

    /** Logs the time since the previous record and starts a new one. */
    public static void endRecordTime() {
        long now = System.currentTimeMillis();
        Log.d("LogUtil", "used time: " + (now - recordStart) + "ms");
        recordStart = now;
    }
}
