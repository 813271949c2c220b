package com.obnolio.xiaoxuntong.bj.util;

import android.util.Base64;

/**
 * Base64 of a byte range; flags as android.util.Base64 (2 = NO_WRAP, 8 = URL_SAFE).
 */
public class BytesCodec {

    public static String encodeBytes(byte[] input, int offset, int len, int flags) {
        return Base64.encodeToString(input, offset, len, flags);
    }

    public static byte[] decodeBytes(byte[] input, int offset, int len, int flags) {
        return Base64.decode(input, offset, len, flags);
    }
}
