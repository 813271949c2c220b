package com.chinamobile.mcloud.sdk.backup.contacts.utils;

/** Runs work on a thread of its own. */
public class ThreadRunner {
    public static void runInThread(Runnable runnable) {
        new Thread(runnable).start();
    }
}
