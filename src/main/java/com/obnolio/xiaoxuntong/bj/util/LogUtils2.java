/*
 * Every logging method has an empty body, so nothing is output, though callers still build their
 * message strings before calling.
 */
package com.obnolio.xiaoxuntong.bj.util;

/**
 * 日志输出已关闭，各方法为空实现
 */
public class LogUtils2 {

    public static void logMessage(String msg) {
    }

    public static void logWithTag(String tag, String msg) {
    }

    public static void logError(String msg) {
    }

    public static void logErrorWithTag(String tag, String msg) {
    }

    public static void logWarning(String tag, String msg) {
    }

    public static void logDebug(String tag, String msg) {
    }

    public static void logInfo(String tag, String msg) {
    }
}
