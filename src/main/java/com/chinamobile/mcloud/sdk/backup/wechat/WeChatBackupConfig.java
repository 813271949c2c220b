/*
 * Keeps the backup's switches and its last-run summary in a private SharedPreferences file, opened
 * afresh on each call. Each setting is a getter and setter pair that shares one key string, and
 * every switch reads false until it has been set. Writes go through apply, so in-process readers
 * see a new value at once while the disk write finishes in the background.
 */
package com.chinamobile.mcloud.sdk.backup.wechat;

import android.content.Context;
import android.content.SharedPreferences;

/** Settings of the WeChat file backup, kept in the app's preferences. */
public class WeChatBackupConfig {
    /**
     * Settings saved under another file name would not be found, so renaming this starts every
     * switch over at false.
     */
    private static final String FILE = "wechat_backup_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, boolean value) {
        // apply() returns nothing and never reports a failed write; the new value is already in
        // memory for the next prefs() read.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean hasOpenAutoBackup(Context context) {
        // The key string must match the one in the setter; if either side is renamed, the getter
        // falls back to its false default.
        return prefs(context).getBoolean("auto_backup", false);
    }

    public static void setHasOpenAutoBackup(Context context, boolean open) {
        put(context, "auto_backup", open);
    }

    public static boolean hasBackupImageFileType(Context context) {
        return prefs(context).getBoolean("type_image", false);
    }

    public static void setHasBackupImageFileType(Context context, boolean on) {
        put(context, "type_image", on);
    }

    public static boolean hasBackupVideoFileType(Context context) {
        return prefs(context).getBoolean("type_video", false);
    }

    public static void setHasBackupVideoFileType(Context context, boolean on) {
        put(context, "type_video", on);
    }

    public static boolean hasBackupDocFileType(Context context) {
        return prefs(context).getBoolean("type_doc", false);
    }

    public static void setHasBackupDocFileType(Context context, boolean on) {
        put(context, "type_doc", on);
    }

    public static boolean hasBackupOtherFileType(Context context) {
        return prefs(context).getBoolean("type_other", false);
    }

    public static void setHasBackupOtherFileType(Context context, boolean on) {
        put(context, "type_other", on);
    }

    /** What the last finished run reports ("" before any). */
    public static String getBackupSucceedInfo(Context context) {
        return prefs(context).getString("succeed_info", "");
    }

    /**
     * Package-private, so only code in this package writes the summary; it stays "" until the
     * first write.
     */
    static void setBackupSucceedInfo(Context context, String info) {
        prefs(context).edit().putString("succeed_info", info).apply();
    }
}
