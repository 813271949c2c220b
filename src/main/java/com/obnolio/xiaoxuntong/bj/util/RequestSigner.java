/*
 * Builds a signature string from sorted request parameters and a key.
 */
package com.obnolio.xiaoxuntong.bj.util;

import java.util.Set;
import java.util.TreeMap;

public class RequestSigner {

    /**
     * Joins the entries in key order, which the TreeMap keeps sorted, as key=value pairs separated
     * by ampersands. It then appends the key, strips the leading ampersand and lowercases
     * HashUtil's output. For {a=1, b=2} and key K, the hashed text is a=1&b=2&K. Any exception
     * yields the literal string error.
     */
    public static String sign(TreeMap<String, String> treeMap, String key) {
        try {
            String singStr = "";
            Set<String> keySet = treeMap.keySet();
            for (String item : keySet) {
                singStr += ("&" + item + "=" + treeMap.get(item));
            }
            // logged before the key is appended so the key never reaches the log
            LogUtils2.logWarning("itper", "singStr = " + singStr);
            singStr += ("&" + key);
            return HashUtil.initialize(singStr.substring(1)).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "error";
    }
}
