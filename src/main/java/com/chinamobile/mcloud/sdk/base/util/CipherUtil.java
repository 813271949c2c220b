package com.chinamobile.mcloud.sdk.base.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the login reply: Base64 of AES (ECB, PKCS5) under the key text given (the MD5 hex
 * of the login secret). Gives null when the text does not decrypt.
 */
public class CipherUtil {
    public static String decrypt(String key, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.decode(text.trim(), Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.e("CipherUtil", "decrypt failed: " + e);
            return null;
        }
    }
}
