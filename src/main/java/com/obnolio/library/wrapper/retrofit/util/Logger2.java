package com.obnolio.library.wrapper.retrofit.util;

import android.util.Log;

public class Logger2 {
    public static class LogConfig {
        /**
         * 是否打印日志
         */
        public static boolean enabled;
    }

    protected static String callerLocation(String msg) {
        // trace.getStackTrace()[0] was callerLocation()
        // trace.getStackTrace()[1] is the caller log (logError() etc.)
        // trace.getStackTrace()[2] is the actual caller we're interested in
        StackTraceElement[] traces = new Throwable().fillInStackTrace().getStackTrace();
        StackTraceElement trace    = traces[2];
        return trace.getClassName() + "." + trace.getMethodName() + "(): " + msg;
    }

    /**
     * 日志，指定 TAG
     *
     * @param TAG
     * @param msg
     */
    public static void logWithTag(String TAG, String msg) {
        if (LogConfig.enabled) {
            Log.i(TAG, callerLocation(msg));
        }
    }

    /**
     * 默认 TAG 错误日志
     *
     * @param msg
     */
    public static void logError(String msg) {
        if (LogConfig.enabled) {
            Log.e("MSLibrary", callerLocation(msg));
        }
    }

    /**
     * 默认 TAG 日志
     *
     * @param msg
     */
    public static void logInfo(String msg) {
        if (LogConfig.enabled) {
            Log.i("MSLibrary", callerLocation(msg));
        }
    }
}
