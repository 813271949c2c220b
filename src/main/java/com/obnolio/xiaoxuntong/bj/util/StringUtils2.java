package com.obnolio.xiaoxuntong.bj.util;

/**
 * Text helpers: the section letter of a pinyin name, whitespace removal, blank test.
 */
public class StringUtils2 {

    /** The first character upper-cased ("zhang" gives "Z"); "" for null or empty text. */
    public static String capitalizeFirst(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        return text.substring(0, 1).toUpperCase();
    }

    /** The text without any whitespace (spaces, tabs, line breaks, full-width spaces). */
    public static String removeWhitespace(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isWhitespace(c) && !Character.isSpaceChar(c)) {
                out.append(c);
            }
        }
        return out.toString();
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(String text) {
        return removeWhitespace(text).length() == 0;
    }
}
