package com.chinamobile.mcloud.sdk.backup.wechat;

import android.content.Context;

/** Settings of the WeChat file backup, kept in the app's preferences. */
public class WeChatBackupConfig {
    private static final String FILE = "wechat_backup_config";

    public static boolean hasOpenAutoBackup(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean("auto_backup", false);
    }
}
