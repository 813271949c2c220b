/*
 * Two static helpers for content checks. showSafetyLoopholeNotice fills a Setting with a fixed
 * content text and a localized title, hands it to AppEngine and then opens screen 100.
 * checkSensitiveContent builds a sorted parameter map with an app key, a version, a timestamp and
 * the encrypted content, signs that map, adds the signature and posts it. SensitiveCheckCallback
 * then relays the answer to the caller's NoticeCallback.
 */
package com.obnolio.xiaoxuntong.bj.util;

import com.obnolio.library.wrapper.retrofit.HttpController;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.config.Constants2;
import com.obnolio.xiaoxuntong.bj.message.Setting;
import com.obnolio.xiaoxuntong.bj.notice.CheckSensitiveResponseInfo;
import com.obnolio.xiaoxuntong.bj.notice.NoticeCallback;

import java.util.Locale;
import java.util.TreeMap;

public class SensitiveContentChecker {

    public static void showSafetyLoopholeNotice() {
        Setting setting = new Setting();
        setting.value = Constants2.SAFETY_LOOPHOLE_CONTENT;
        setting.key = MSApplication.getInstance().getString(
                StringIds.tv_safety_loophole_title);
        setting.enabled = false;
        AppEngine.getInstance().setMessageCallback(setting);
        AppEngine.getInstance().showScreen(100);
    }

    //服务端检测是否敏感内容
    public static void checkSensitiveContent(String content, NoticeCallback listener) {
        String baseUrl = Constants2.CHECK_SENSITIVE_URL;
        TreeMap<String, String> urlArgsMap = new TreeMap<>();
        // Seconds with a fraction, formatted with six decimals. For example, 1700000000123 ms
        // gives "1700000000.123000". %f uses Locale.US, so the decimal separator is always a
        // period.
        String timestamp = String.format(Locale.US, "%f", System.currentTimeMillis() / 1000.0);
        urlArgsMap.put("app_key", "YOUR_APP_KEY");
        urlArgsMap.put("version", "1.3");
        urlArgsMap.put("time", timestamp);
        // The cipher is built from hashes of two configured strings, and the content is encrypted
        // before it goes into the map, so the map handed to the signer holds the encrypted text.
        AesCipher cipher = AesCipher.initialize(HashUtil.initialize("YOUR_CLIENT_ID"),
                HashUtil.initialize("YOUR_CLIENT_SECRET"));
        urlArgsMap.put("content", cipher.encryptToStringWithCodec(content, 2));

        // If signing throws, the empty string is sent as the sign and the request still goes out.
        String sign = "";
        try {
            sign = SignUtils.sign(urlArgsMap, "YOUR_SIGN_SECRET");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Added after signing, so the signature is not part of its own input.
        urlArgsMap.put("sign", sign);

        HttpController.INSTANCE.doPost(baseUrl, urlArgsMap, CheckSensitiveResponseInfo.class, new SensitiveCheckCallback(listener));
    }
}
