package com.chinamobile.mcloud.sdk.backup.imagebackup.util;

/** Process-wide switches of the backup module. */
public class Preferences {
    private static volatile boolean registerNetWork;

    /** Whether the network observer is kept registered for the whole process (screens then leave it alone). */
    public static boolean isRegisterNetWork() {
        return registerNetWork;
    }
}
