package com.obnolio.xiaoxuntong.bj.util;

/**
 * The section letter of a pinyin name, as StringUtils2.capitalizeFirst.
 */
public class StringUtils {

    public static String capitalizeFirst(String text) {
        return StringUtils2.capitalizeFirst(text);
    }
}
