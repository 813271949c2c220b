/*
 * Applies bulk state changes to the nodes listed by FileTaskInfoCenter. Each public method picks a
 * filter and hands it to stop, start or hang, which walk the current task list and change the
 * status of the matching nodes. Stop marks them paused and stops their dispatcher task. Hang marks
 * them pending and stops them without removal. Start only sets waiting and, when asked, writes the
 * new state to the stored transfer list.
 */
package com.huawei.mcs.cloud.trans.task.info;

import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.cloud.trans.base.db.HiCloudSdkTransListDb;
import com.huawei.mcs.cloud.trans.base.db.util.TransBeanUtil;
import com.huawei.mcs.cloud.trans.node.TransNode;

/**
 * Moves the queued file transfers between states as a whole: stop (paused), start again (waiting),
 * hang up (pending, e.g. when the network turns cellular). "4g" tasks are the ones allowed on the
 * cellular network.
 */
public final class FileTransTaskControler
{
    private static final FileTransTaskControler INSTANCE = new FileTransTaskControler();

    private FileTransTaskControler()
    {
    }

    public static FileTransTaskControler getInstance()
    {
        return INSTANCE;
    }

    private interface Filter
    {
        boolean accept(TransNode node);
    }

    /**
     * Active means waiting, running or pending, so stop leaves nodes in any other status alone.
     */
    private static boolean active(TransNode n)
    {
        return n.status == McsStatus.waitting || n.status == McsStatus.running || n.status == McsStatus.pendding;
    }

    private static void stop(Filter filter)
    {
        for (TransNode n : FileTaskInfoCenter.getInstance().getCurTaskLst())
        {
            if (active(n) && filter.accept(n))
            {
                // The status is set to paused before the dispatcher is told to stop the node.
                FileTaskInfoCenter.getInstance().updateTaskStatus(n.id, McsStatus.paused);
                TransTaskDispatcher.stopTask(n);
            }
        }
    }

    private static void start(Filter filter, boolean store)
    {
        for (TransNode n : FileTaskInfoCenter.getInstance().getCurTaskLst())
        {
            if (filter.accept(n))
            {
                FileTaskInfoCenter.getInstance().updateTaskStatus(n.id, McsStatus.waitting);
                if (store)
                {
                    HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), n.id,
                        TransBeanUtil.convertTransState2Int(n));
                }
            }
        }
    }

    private static void hang(Filter filter)
    {
        for (TransNode n : FileTaskInfoCenter.getInstance().getCurTaskLst())
        {
            // Unlike stop, this loop skips pending nodes, so hanging twice leaves already-pending
            // nodes untouched.
            if ((n.status == McsStatus.waitting || n.status == McsStatus.running) && filter.accept(n))
            {
                FileTaskInfoCenter.getInstance().updateTaskStatus(n.id, McsStatus.pendding);
                TransTaskDispatcher.stopTaskWithoutRemove(n);
            }
        }
    }

    private static boolean restartable(TransNode n)
    {
        // Waiting and running nodes are never restartable, so a start leaves any task already in
        // progress as it is.
        return n.status == McsStatus.paused || n.status == McsStatus.failed || n.status == McsStatus.pendding;
    }

    public void stopAllTask()
    {
        stop(n -> true);
    }

    public void stopAllTask(final TransNode.Type type)
    {
        stop(n -> n.type == type);
    }

    public void stopAllTaskExcept4gTask()
    {
        stop(n -> !n.isAllowCellular);
    }

    public void startAllTask()
    {
        start(FileTransTaskControler::restartable, false);
    }

    /**
     * store: also write the new states to the stored transfer list.
     */
    public void startAllTask(final TransNode.Type type, boolean store)
    {
        start(n -> n.type == type && restartable(n), store);
    }

    public void startAll4GTask()
    {
        start(n -> n.isAllowCellular && restartable(n), false);
    }

    /**
     * Nodes the user paused stay paused; only failed or pending nodes restart, such as those left
     * pending by a hang.
     */
    public void startAllTaskExceptPause()
    {
        start(n -> n.status == McsStatus.failed || n.status == McsStatus.pendding, false);
    }

    public void startAllTaskExceptPauseAnd4g()
    {
        startAllTaskExceptPauseAnd4g(false);
    }

    /**
     * Restarts the failed or pending nodes that are not allowed on cellular, which are the nodes
     * hangAllTaskExceptAllow4g would have suspended.
     */
    public void startAllTaskExceptPauseAnd4g(boolean store)
    {
        start(n -> !n.isAllowCellular && (n.status == McsStatus.failed || n.status == McsStatus.pendding), store);
    }

    public void startAllTaskExceptPauseAnd4g(final TransNode.Type type, boolean store)
    {
        start(n -> n.type == type && !n.isAllowCellular
            && (n.status == McsStatus.failed || n.status == McsStatus.pendding), store);
    }

    public void hangAllTask()
    {
        hang(n -> true);
    }

    /**
     * Cellular-allowed tasks keep running and the rest are suspended; startAllTaskExceptPauseAnd4g
     * brings the suspended ones back.
     */
    public void hangAllTaskExceptAllow4g()
    {
        hang(n -> !n.isAllowCellular);
    }

    public void hangAllTaskExceptAllow4g(final TransNode.Type type)
    {
        hang(n -> n.type == type && !n.isAllowCellular);
    }
}
