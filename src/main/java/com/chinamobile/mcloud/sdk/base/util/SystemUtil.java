package com.chinamobile.mcloud.sdk.base.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Digests the SDK computes for its login requests. */
public class SystemUtil {
    /** SHA-1 hex of the text: the secInfo the login request carries. */
    public static String computeDigest(String text) {
        return hex("SHA-1", text);
    }

    public static String stringToMD5(String text) {
        return hex("MD5", text);
    }

    private static String hex(String algorithm, String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
