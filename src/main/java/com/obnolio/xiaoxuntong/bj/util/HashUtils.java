package com.obnolio.xiaoxuntong.bj.util;

/**
 * Lower-case MD5 hex digests (32 digits) of a text: AES keys and IVs for AesCipher.initialize,
 * preference keys, and the hashed phone number handed to third-party apps.
 */
public class HashUtils {

    public static String hash(String text) {
        return HashUtil.initialize(text).toLowerCase();
    }

    public static String digest(String text) {
        return hash(text);
    }

    public static String toKey(String text) {
        return hash(text);
    }
}
