package com.chinamobile.mcloud.sdk.backup.widget.sms;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work off the main thread: on a new thread, or in order on a thread kept per name. */
public class ThreadRunner {
    private static final Map<String, ExecutorService> NAMED = new ConcurrentHashMap<>();

    public static void runInNewThread(Runnable runnable) {
        new Thread(runnable).start();
    }

    public static void runInDesignatedThread(String name, Runnable runnable) {
        NAMED.computeIfAbsent(name, n -> Executors.newSingleThreadExecutor()).execute(runnable);
    }
}
