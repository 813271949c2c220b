/*
 * Detects and replaces characters outside the XML 1.0 character ranges, checking each UTF-16 char
 * on its own.
 */
package com.obnolio.xiaoxuntong.bj.util;

/**
 * XMl 字符串 的工具类
 *
 */
public class XmlStringUtil {

    /**
     * Each invalid char becomes replace, and the char right after it is consumed too and kept only
     * if it is valid. With ? as replace, aU+0001b gives a?b, and aU+0001U+0002b also gives a?b.
     * Null or empty input is returned unchanged.
     */
    public static String replaceInvalidXmlChars(final String str, final String replace) {
        if (!hasInvalidXmlChars(str)) {
            return str;
        }
        int len = str.length();
        final StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < len; i++) {
            final char ch = str.charAt(i);
            if (isValidXmlChar(ch)) {
                sb.append(ch);
            } else {
                sb.append(replace);
                if (len > ++i) {
                    final char ch1 = str.charAt(i);
                    if (isValidXmlChar(ch1)) {
                        sb.append(ch1);
                    }
                }
            }
        }
        if (sb.toString().equals(str)) {
            return str;
        } else {
            return sb.toString();
        }
    }

    /**
     * A char holds at most 0xFFFF, so surrogate halves 0xD800–0xDFFF match no range. A character
     * outside the basic plane therefore becomes a single replacement: its high half is replaced
     * and its low half is consumed by the skip in replaceInvalidXmlChars.
     */
    private static boolean isValidXmlChar(final char ch) {
        return (ch == 0x9) || (ch == 0xA) ||
                (ch == 0xD) || ((ch >= 0x20) && (ch <= 0xD7FF)) ||
                ((ch >= 0xE000) && (ch <= 0xFFFD)) ||
                ((ch >= 0x10000) && (ch <= 0x10FFFF));
    }

    public static boolean hasInvalidXmlChars(final String str) {
        // A null or empty string counts as having no invalid characters.
        if (str == null || str.equalsIgnoreCase("")) {
            return false;
        }
        final int len = str.length();
        for (int i = 0; i < len; i++) {
            if (!isValidXmlChar(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

}
