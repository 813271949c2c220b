/*
 * Turns numbers in server text into longs that fall back to zero, and byte counts into short sizes
 * for display.
 */
package com.chinamobile.mcloud.sdk.base.util;

import java.text.DecimalFormat;

/** Numbers read from server texts and sizes shown to the user. */
public class NumberUtil {
    /**
     * Surrounding spaces are allowed, so " 12 " gives 12. Null, blank or non-numeric text gives 0.
     */
    public static long parseLong(String text) {
        try {
            return text == null ? 0 : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String readableFileSize(long size) {
        if (size <= 0) {
            return "0B";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        // The unit group is floor(log base 1024 of size), capped at TB. For 1536 that is 1.06,
        // which floors to 1, so the result is 1536/1024 = "1.5KB".
        int group = Math.min(units.length - 1, (int) (Math.log10(size) / Math.log10(1024)));
        return new DecimalFormat("#,##0.##").format(size / Math.pow(1024, group)) + units[group];
    }
}
