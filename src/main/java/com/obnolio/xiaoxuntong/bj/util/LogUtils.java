/*
 * Passes tagged log and warning lines straight to LogUtils2, adding nothing of its own.
 */
package com.obnolio.xiaoxuntong.bj.util;

/**
 * Tagged log lines, as LogUtils2.
 */
public class LogUtils {

    public static void log(String tag, String msg) {
        LogUtils2.logWithTag(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        LogUtils2.logWarning(tag, msg);
    }
}
