/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, using a key and IV given as hex
 * strings. The static factory builds a new object on each call and keeps the newest one in a
 * static field, and getDefaultInstance passes its two strings through HashUtils.hash first. Text
 * encryption turns the string into UTF-8 bytes, encrypts them, and turns the result into a string
 * through BytesCodec with a numeric codec id; decryption runs those steps backwards. Every
 * operation re-initialises the one shared Cipher, so calls on one object must not overlap across
 * threads.
 */
package com.obnolio.xiaoxuntong.bj.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher
    {
        SecretKeySpec key = null;
        AlgorithmParameterSpec iv = null;
        private Cipher cipher;
        private static AesCipher instance;

        /**
         * A string that is not valid hex makes hexToBytes throw NumberFormatException, which is
         * not caught here and reaches the caller of initialize.
         */
        private AesCipher(String sKey, String sIv) {
            try {
                iv = new IvParameterSpec(hexToBytes(sIv));

                key = new SecretKeySpec(hexToBytes(sKey), "AES");
                // If this lookup fails, the exception is only printed and cipher stays null.
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            }
        }

        /** 获取默认的加解密对象实例 **/
        public static AesCipher getDefaultInstance() {
            return AesCipher.initialize(HashUtils.hash("YOUR_AES_KEY_HEX"),
                HashUtils.hash("YOUR_AES_IV_HEX"));
            }

        /**
         * Always builds a fresh object and overwrites instance, so objects returned earlier keep
         * working with their own key.
         */
        public static AesCipher initialize(String sKey, String sIv) {
            instance = new AesCipher(sKey, sIv);
            return instance;
            }

        /**
         * Two hex digits make one byte, so "0aff" yields {0x0a, (byte)0xff}; with an odd length
         * the last digit is ignored, because the array has length/2 entries.
         */
        public static byte[] hexToBytes(String s) {
            byte[] buf = new byte[s.length() >> 1];
            for (int i = 0, j = 0; i < buf.length; i++, j = i << 1) {
                short temp = Short.parseShort(s.substring(j, j + 2), 16);
                buf[i] |= (temp & 0xFF);
                }
            return buf;
            }

        public String decrypt(String encrypted) {
            // Codec id 8 matches encryptToString, so these two methods reverse each other.
            return this.decryptWithCodec(encrypted, 8);
            }

        public String decryptWithCodec(String encrypted, int codec) {
            try {
                // AES needs a 16, 24 or 32 byte key; otherwise init throws InvalidKeyException,
                // which is printed, and null is returned.
                cipher.init(Cipher.DECRYPT_MODE, key, iv);
                // getBytes uses the platform default charset before BytesCodec turns the text back
                // into raw ciphertext.
                byte encryptedbBuf[] = encrypted.getBytes();
                encryptedbBuf = BytesCodec.decodeBytes(encryptedbBuf, 0,
                    encryptedbBuf.length, codec);
                byte decryptedBuf[] = cipher.doFinal(encryptedbBuf);
                return new String(decryptedBuf, "utf-8");
                } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                }
            return null;
            }

        public byte[] encrypt(byte[] content) {
            try {
                // Re-initialising with the same key and IV means the same plaintext always gives
                // the same ciphertext, which lets PreferenceUtils use encrypted text as a
                // preference name.
                cipher.init(Cipher.ENCRYPT_MODE, key, iv);
                byte[] encryptedContent = cipher.doFinal(content);
                return encryptedContent;
                } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
                }
            return null;
            }

        public String encryptToString(String content) {
            try {
                byte[] temp = this.encrypt(content.getBytes("utf-8"));
                return BytesCodec.encodeBytes(temp, 0, temp.length,
                    8);
                } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                }
            return null;
            }

        public String encryptToStringWithCodec(String content, int codec) {
            try {
                byte[] temp = this.encrypt(content.getBytes("utf-8"));
                return BytesCodec.encodeBytes(temp, 0, temp.length, codec);
                } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                }
            return null;
            }

    }
