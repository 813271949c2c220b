package com.chinamobile.mcloud.sdk.backup.util;

import android.content.Context;

/** Backup settings kept in the app's preferences. */
public class ConfigUtil {
    /** Whether WeChat backup waits for Wi-Fi (on unless the user allowed mobile data). */
    public static boolean getWeChatBackupOnlyWifiSet(Context context) {
        return context.getSharedPreferences("backup_config", Context.MODE_PRIVATE).getBoolean("wechat_only_wifi", true);
    }
}
