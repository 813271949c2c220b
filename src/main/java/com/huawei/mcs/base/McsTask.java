/*
 * Keeps a list of the operations the SDK has started so that clean() can cancel them all at once.
 */
package com.huawei.mcs.base;

import com.huawei.mcs.base.operation.McsOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Operations started by the SDK; clean() cancels them all (McsRuntime.finish).
 */
public final class McsTask
{
    private static final List<McsOperation> TASKS = new ArrayList<McsOperation>();

    private McsTask()
    {
    }

    public static synchronized void append(McsOperation operation)
    {
        // An operation appended twice is kept once.
        if (!TASKS.contains(operation))
        {
            TASKS.add(operation);
        }
    }

    public static synchronized void remove(McsOperation operation)
    {
        TASKS.remove(operation);
    }

    public static void clean()
    {
        List<McsOperation> copy;
        synchronized (McsTask.class)
        {
            copy = new ArrayList<McsOperation>(TASKS);
            TASKS.clear();
        }
        // cancel() runs on a copy outside the lock, so it can call remove() without altering the
        // list being iterated, and other threads are not blocked meanwhile.
        for (McsOperation operation : copy)
        {
            operation.cancel();
        }
    }
}
