/*
 * Null or empty text gives "" without encoding. Otherwise the UTF-8 bytes are encoded with
 * NO_WRAP, so "abc" becomes "YWJj" with no trailing newline.
 */
package com.chinamobile.mcloud.sdk.base.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Base64 of texts and bytes, on one line. */
public class Base64Util {
    public static String encodeToString(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return encrypt(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String encrypt(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
