package com.chinamobile.mcloud.sdk.base.util;

import android.text.TextUtils;

/** Text checks of the SDK. */
public class StringUtil {
    private static final String BAD_NAME_CHARS = "\\/:*?\"<>|";

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text) || text.trim().isEmpty();
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** True when a file or folder name holds a character the cloud refuses. */
    public static boolean isErrorCodeStr(String name) {
        if (name == null) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (BAD_NAME_CHARS.indexOf(name.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }
}
