package com.huawei.mcs.contact.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs SDK work (database writes, blocking requests) off the calling thread.
 */
public final class ThreadUtils
{
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private ThreadUtils()
    {
    }

    public static void execute(Runnable runnable)
    {
        EXECUTOR.execute(runnable);
    }
}
