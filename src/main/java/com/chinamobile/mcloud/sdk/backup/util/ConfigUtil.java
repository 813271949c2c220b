package com.chinamobile.mcloud.sdk.backup.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Backup settings kept in the app's preferences. */
public class ConfigUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("backup_config", Context.MODE_PRIVATE);
    }

    /** Whether WeChat backup waits for Wi-Fi (on unless the user allowed mobile data). */
    public static boolean getWeChatBackupOnlyWifiSet(Context context) {
        return prefs(context).getBoolean("wechat_only_wifi", true);
    }

    public static void setWeChatBackupOnlyWifiSet(Context context, boolean onlyWifi) {
        prefs(context).edit().putBoolean("wechat_only_wifi", onlyWifi).apply();
    }

    /** Whether the user asked not to be offered mobile-data backup again. */
    public static boolean getNoPromptWechatBackup(Context context) {
        return prefs(context).getBoolean("wechat_no_prompt", false);
    }

    /** Settings of the transfer list. */
    public static class TransConfig {
        /** Whether the transfer list is in multi-select mode (its refreshes then wait). */
        public static volatile boolean SELECTION_MODE = false;
    }

    /** Values kept for this phone (such as its own number, "phone_number"). */
    public static class LocalConfigUtil {
        public static String getString(Context context, String key, String defValue) {
            return prefs(context).getString(key, defValue);
        }
    }
}
