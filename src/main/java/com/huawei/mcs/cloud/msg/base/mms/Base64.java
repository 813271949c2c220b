/*
 * Thin static wrappers that pass straight to android.util.Base64, so flags, output and errors are
 * the platform's.
 */
package com.huawei.mcs.cloud.msg.base.mms;

/**
 * Base64 of the message parts; the flags are android.util.Base64's.
 */
public final class Base64
{
    /**
     * No instances: only the static methods are used.
     */
    private Base64()
    {
    }

    public static byte[] decode(String text, int flags)
    {
        return android.util.Base64.decode(text, flags);
    }

    public static byte[] encode(byte[] data, int flags)
    {
        return android.util.Base64.encode(data, flags);
    }

    public static String encodeToString(byte[] data, int flags)
    {
        return android.util.Base64.encodeToString(data, flags);
    }
}
