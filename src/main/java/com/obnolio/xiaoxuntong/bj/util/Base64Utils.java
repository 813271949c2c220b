/*
 * Builds a base-64 decode table when the class loads and offers signParams. signParams sorts a
 * parameter map's keys, joins them as key=value& pairs, appends a fixed salt and returns the MD5
 * digest as lowercase hex.
 */
package com.obnolio.xiaoxuntong.bj.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Base64Utils {
	/**
	 * Indexed by character code; -1 marks every character outside the alphabet, including '='.
	 */
	private static byte[] decodeTable = new byte[256];
	private static char[] encodeTable = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();


	static{
		for (int i = 0; i < 256; i++)
			decodeTable[i] = (byte) -1;

		for (int i = 'A'; i <= 'Z'; i++)
			decodeTable[i] = (byte) (i - 'A');
		for (int i = 'a'; i <= 'z'; i++)
			decodeTable[i] = (byte) (i + 26 - 'a');
		for (int i = '0'; i <= '9'; i++)
			decodeTable[i] = (byte) (i + 52 - '0');

		decodeTable['+'] = 62;
		decodeTable['/'] = 63;
	}

	/**
	 * 按键名排序拼接参数并加盐，返回MD5签名的十六进制字符串
	 */
	public static String signParams(HashMap<String, String> map)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {

		String[] appParamsSorted = new String[map.size()];

		Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
		int count = 0;
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			appParamsSorted[count] = entry.getKey();
			count++;
		}

		// Uses natural String order, so {b=2, a=1} becomes "a=1&b=2&" followed directly by the
		// salt; a null value is written as "null".
		Arrays.sort(appParamsSorted);
		StringBuffer sb = new StringBuffer();
		for (String paramKey : appParamsSorted) {
			sb.append(paramKey).append("=").append(map.get(paramKey))
					.append("&");
		}
		sb.append("YOUR_SIGN_SALT");

		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] bytes = md.digest(sb.toString().getBytes("UTF-8"));

		sb = new StringBuffer();
		for (byte b : bytes) {
			int i = b & 0xff;
			// Pads single-digit bytes, so 0x0a becomes "0a" and the 16 digest bytes always give 32
			// characters.
			if (i < 0x10) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(i));
		}
		return sb.toString();
	}
	
}
