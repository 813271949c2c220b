/*
 * Base of the queued network tasks. Subclasses build and start an operation in runTask and store
 * it in operation. Every operation event passes through mTransCallback, which forwards it to
 * callbackToInvoker only when it comes from that current operation. pauseTask, cancelTask and
 * pendingTask act on the current operation and do nothing before one is set.
 */
package com.huawei.mcs.cloud.trans.task.netTask;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.file.operation.SetFolderPreset;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.node.TransNode;

/**
 * One queued transfer run by the dispatcher: taskInfo is its node; the operation it runs reports
 * through a callback that drops events of replaced operations and turns a pause or cancel recorded
 * on the node into a stop at the next progress event.
 */
public abstract class BaseTask implements SetFolderPreset.SetFolderPresetListener
{
    public TransNode taskInfo;

    protected TransCallback callbackToInvoker;

    protected McsOperation operation;

    protected final TransCallback mTransCallback = new TransCallback()
    {
        @Override
        public int transCallback(Object sender, McsOperation op, McsEvent event, McsParam param, TransNode[] nodes)
        {
            // An op other than the one stored in operation, such as one from an earlier run
            // replaced by a later runTask, is dropped so its events never reach the invoker.
            if (callbackToInvoker == null || op == null || op != operation)
            {
                return 0;
            }
            // Error events whose result carries stateError are swallowed, not forwarded.
            if (event == McsEvent.error && op.result.mcsError == McsError.stateError)
            {
                return 0;
            }
            // A cancel or pause recorded on the node takes effect only at the operation's next
            // progress event, and that event is not forwarded.
            if (event == McsEvent.progress && taskInfo.status == McsStatus.canceled)
            {
                op.cancel();
                return 0;
            }
            if (event == McsEvent.progress && taskInfo.status == McsStatus.paused)
            {
                op.pause();
                return 0;
            }
            return callbackToInvoker.transCallback(sender, op, event, param, nodes);
        }
    };

    public abstract McsOperation runTask();

    public void pauseTask()
    {
        if (operation != null)
        {
            operation.pause();
        }
    }

    public void cancelTask()
    {
        if (operation != null)
        {
            operation.cancel();
        }
    }

    public void pendingTask()
    {
        if (operation != null)
        {
            operation.pending();
        }
    }

    @Override
    public void setPresetSuccess()
    {
    }

    /**
     * Every status but succeed counts as runnable, so failed, paused or canceled nodes can run
     * again.
     */
    protected static boolean runnable(McsStatus status)
    {
        return status != McsStatus.succeed;
    }
}
