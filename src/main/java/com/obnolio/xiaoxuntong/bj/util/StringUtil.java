/*
 * Trims both ends by walking two indexes inward past whitespace or space characters.
 */
package com.obnolio.xiaoxuntong.bj.util;

/**
 * The text without leading and trailing whitespace (full-width spaces included); "" for null.
 */
public class StringUtil {

    public static String trim(String text) {
        if (text == null) {
            return "";
        }
        int start = 0;
        int end = text.length();
        while (start < end && (Character.isWhitespace(text.charAt(start)) || Character.isSpaceChar(text.charAt(start)))) {
            start++;
        }
        while (end > start && (Character.isWhitespace(text.charAt(end - 1)) || Character.isSpaceChar(text.charAt(end - 1)))) {
            end--;
        }
        // For " ab" plus a full-width space, start stops at 1 and end at 3, giving "ab"; blank
        // text gives "".
        return text.substring(start, end);
    }
}
