package com.chinamobile.mcloud.sdk.common.util;

/** Text helpers of the SDK's common part. */
public class CloudSdkStringUtil {
    /** Equal texts, null-safe (two nulls are equal). */
    public static boolean safeEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
