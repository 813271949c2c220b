/*
 * Cleans file and folder names by removing spaces and the characters listed in ILLEGAL_REGEx, and
 * substitutes the current time in milliseconds when no usable name remains.
 */
package com.huawei.mcs.cloud.trans.util;

import android.text.TextUtils;

import com.huawei.tep.utils.Logger;

import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {
    /**
     * 日志TAG
     */
    public static final String TAG = "StringUtils";

    /**
     * 去除文件名中的特殊字符
     */
    public static String dealFilename(String fileName) {
        if (TextUtils.isEmpty(fileName))
            return "";
        Logger.i(TAG, "处理之前的完整的名称：" + fileName);
        String result = null;
        // Only the text before the last dot is cleaned, and the extension keeps its dot
        // unfiltered, so "my file?.txt" becomes "myfile.txt" and ".txt" becomes a millisecond
        // timestamp followed by ".txt".
        if (fileName.contains(".")) {
            String exit = fileName.substring(fileName.lastIndexOf("."));
            String name = fileName.substring(0, fileName.lastIndexOf("."));
            result = dealName(name) + exit;
        } else {
            result = dealName(fileName);
        }
        Logger.i(TAG, "处理名称的结果：" + result);

        return result;
    }

    /**
     * 处理文件夹的名称
     */
    public static String dealName(String name) {
        String result = null;
        // The 255 limit counts bytes in the platform default charset, so a long multibyte name is
        // replaced by the timestamp before any filtering.
        String dealName = (name.getBytes().length > 255 || TextUtils.isEmpty(name)) ?
                System.currentTimeMillis() + "" : name;
        result = stringFilter(dealName.replaceAll(" ", "").trim());
        // Only one trailing dot is removed, so "ab.." becomes "ab.".
        if (!TextUtils.isEmpty(result)
                && result.charAt(Math.max(0, result.length() - 1)) == '.')
            result = result.substring(0, Math.max(0, result.length() - 1));
        if (TextUtils.isEmpty(result))
            result = System.currentTimeMillis() + "";

        return result;
    }

    /**
     * 判断字符串是否为空
     *
     * @return 为空返回true
     */
    public static boolean isEmpty(String str) {
        // Unlike the TextUtils.isEmpty used elsewhere here, this also treats whitespace-only
        // strings as empty.
        if (str == null || "".equals(str.trim()))
            return true;
        return false;
    }

    /**
     * 判断字符串是否为非空
     *
     * @return 非空返回true
     */
    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 包含特殊字符 :、*、?、"、<、>、| 的字符串
     */
    public static final String ILLEGAL_REGEx = ".*[\\:*?\"<>|]+.*";

    /**
     * 过滤特殊字符
     */
    public static String stringFilter(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // Uses the same character class as ILLEGAL_REGEx but removes matches instead of testing
        // the whole string; the backslash in the class only escapes the colon, so backslashes
        // themselves are kept.
        return Pattern.compile("[\\:*?\"<>|]+").matcher(str).replaceAll("").trim();
    }
}
