/*
 * Helpers for public-account message content. One passes a string through AesCipher decryption,
 * and the others parse JSON with Gson into a rich-text info object or into nested string lists.
 */
package com.obnolio.xiaoxuntong.bj.util;

import android.text.TextUtils;

import com.obnolio.xiaoxuntong.bj.message.PubAccountRichTextInfo;
import com.obnolio.xiaoxuntong.bj.message.PubAccountRichTextItem;
import com.google.gson.Gson;

import java.util.List;

public class PubAccountUtil {
    /**
     * Despite its name, this calls decrypt on an AesCipher built from fixed key and IV strings.
     * Empty input or any exception yields an empty string.
     */
    public static String encrypt(String content_key) {
        if (TextUtils.isEmpty(content_key)) {
            return "";
        }

        String result = "";
        // 用于加密的Key
        String sKey = "0123456789abcdef0123456789abcdef";
        String ivParameter = "0123456789abcdef0123456789abcdef";
        try {
            result = AesCipher.initialize(sKey, ivParameter).decrypt(content_key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getFirstArticleTitle(String value) {
        Gson gson = new Gson();
        // A null or empty value makes Gson return null, so the method returns an empty string;
        // malformed JSON throws JsonSyntaxException.
        PubAccountRichTextInfo tempInfo = gson.fromJson(value,
                new PubAccountRichTextInfoToken().getType());
        String content_source_url = "";
        if (tempInfo != null && tempInfo.articles != null && !tempInfo.articles.isEmpty()) {
            // Only the first article's title is used; later articles are ignored.
            PubAccountRichTextItem firstItem = tempInfo.articles.get(0);
            content_source_url = firstItem.title;
        }
        return content_source_url;
    }

    public static List<List<String>> parseStringLists(String value) {
        // Expects a JSON array of string arrays, so [["a","b"],["c"]] gives two lists.
        return new Gson().fromJson(value,
                new StringListTypeToken().getType());
    }
}
