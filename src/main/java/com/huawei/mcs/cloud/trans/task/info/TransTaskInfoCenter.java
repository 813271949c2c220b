/*
 * Keeps the registry of transfer tasks for one kind of transfer center. Subclasses supply the
 * id-to-node map, and this class files every added node into a waiting queue chosen by its
 * transfer type and file type. Nodes stay in both the map and their queue until
 * removeTaskFromQueue or clear is called; status and progress updates only change fields on the
 * shared node objects. A pair of counters hands out order values: high-priority orders fall from
 * zero and low-priority orders rise from zero. Both counters restart at zero whenever the map is
 * empty.
 */
package com.huawei.mcs.cloud.trans.task.info;

import android.annotation.SuppressLint;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class TransTaskInfoCenter {
    private final static String TAG = "TransTaskInfoCenter";

    protected ConcurrentHashMap<String, ArrayList<TransNode>> idGroupShareTransNodeMap = new ConcurrentHashMap<>();
    /**
     * 按队列key分组的等待任务队列
     */
    @SuppressLint("UseSparseArrays")
    protected Map<Integer, BlockingQueue<TransNode>> waitingTasks = new HashMap<>();

    private static final long BASE_PRIORITY = 0L;

    /**
     * Next low-priority order to hand out; it counts upward from BASE_PRIORITY.
     */
    private long curLowPriority = BASE_PRIORITY;
    /**
     * Next high-priority order to hand out; it counts downward, so every high order after the
     * first is negative.
     */
    private long curHighPriority = BASE_PRIORITY;

    /**
     * key = transID, value = TransNode
     */
    protected abstract Map<String, TransNode> getCurIdList();

    /**
     * Registers the node under its id and appends it to its type's queue, so the same object is
     * reachable from both. Adding the same id twice replaces the map entry but leaves both objects
     * in the queue. A null node is logged and ignored.
     */
    public synchronized void addTaskToWaitQueue(TransNode transTaskInfo) {
        if (transTaskInfo == null) {
            Logger.e(TAG, "addTaskToWaitQueue, transTaskInfo is null");
            return;
        }

        getCurIdList().put(transTaskInfo.id, transTaskInfo);

        BlockingQueue<TransNode> taskList = waitingTasks.get(genTransQueueKey(transTaskInfo));
        if (taskList == null) {
            taskList = new LinkedBlockingQueue<>();
            taskList.add(transTaskInfo);
            waitingTasks.put(genTransQueueKey(transTaskInfo), taskList);
        } else {
            taskList.add(transTaskInfo);
        }
    }

    /**
     * Adds the elements in array order; a null element is skipped by the null check in
     * addTaskToWaitQueue.
     */
    public synchronized void addTasksToWaitQueue(TransNode[] taskInfoList) {
        if (taskInfoList == null) {
            Logger.e(TAG, "addTasksToWaitQueue, taskInfoList is null");
            return;
        }

        for (TransNode taskInfo : taskInfoList) {
            addTaskToWaitQueue(taskInfo);
        }
    }

    /**
     * The priority counters are not touched here, but they restart at BASE_PRIORITY on the next
     * order request because the map is then empty.
     */
    public synchronized void clear() {
        waitingTasks.clear();
        getCurIdList().clear();
    }

    /**
     * 根据最大总任务数检查
     */
    protected boolean checkTotalTaskNum(int curRunningTaskNum) {
        // Returns true when the running count has reached the configured total, so true means no
        // more tasks may start. For example, a limit of 3 with 3 running gives true. The limit is
        // read from config again on every call.
        Logger.d(TAG, "transTask, checkTotalTaskNum, curRunningTaskNum = " + curRunningTaskNum);
        int maxNum = Integer.valueOf(McsConfig.get("HiCloud_TransTask_MaxTotal"));
        return curRunningTaskNum >= maxNum;
    }

    /**
     * Moves a registered task behind the others by giving it the next low-priority order. Unknown
     * ids return null.
     */
    public TransNode decreaseTaskPriority(String transID) {
        TransNode taskInfo = getCurIdList().get(transID);
        if (taskInfo == null) {
            return null;
        }
        taskInfo.order = getNewLowPriority();
        return taskInfo;
    }

    /**
     * 根据任务信息生成任务队列key值
     */
    protected int genTransQueueKey(TransNode taskInfo) {
        // Queue keys are: downloads 0, uploads 1, URL downloads 5, shoot 6, safe-box download 7,
        // safe-box upload 8, safe-box shoot 9 and WeChat upload 10. Group-share variants share the
        // plain download and upload keys. Any other transfer type falls through to the file mode
        // below, so a photo node of such a type lands in queue 2.
        TransNode.Type transType = taskInfo.type;
        if (transType == TransNode.Type.download || transType == TransNode.Type.groupShareDownload) {
            return 0;
        }
        if (transType == TransNode.Type.upload || transType == TransNode.Type.groupShareUpload) {
            return 1;
        }
        if (transType == TransNode.Type.downloadURL) {
            return 5;
        }
        if (transType == TransNode.Type.weChatUpload) {
            return 10;
        }
        if (transType == TransNode.Type.shoot) {
            return 6;
        }
        if (transType == TransNode.Type.safeBoxUpload) {
            return 8;
        }
        if (transType == TransNode.Type.safeBoxDownload) {
            return 7;
        }
        if (transType == TransNode.Type.safeBoxShoot) {
            return 9;
        }
        // 其余类型按照文件分类，图片->2, 视频->3, 应用->4, 其他->0
        FileNode.Type fileType = taskInfo.mode;
        if (fileType == FileNode.Type.photo) {
            return 2;
        } else if (fileType == FileNode.Type.video) {
            return 3;
        } else if (fileType == FileNode.Type.application) {
            return 4;
        }
        return 0;
    }

    /**
     * 返回当前(下载|上传)任务队列
     */
    public synchronized TransNode[] getCurTaskLst() {
        // Builds a new array of all registered nodes, sorted by TransNode's natural ordering, so
        // sorting or editing the array leaves the map as it is.
        TransNode[] curTaskLst = getCurIdList().values().toArray(new TransNode[getCurIdList().size()]);
        Arrays.sort(curTaskLst);
        return curTaskLst;
    }

    public synchronized TransNode[] getCurTaskLstByStatus(McsStatus status) {
        List<TransNode> taskList = new ArrayList<>();
        for (Map.Entry<String, TransNode> entry : getCurIdList().entrySet()) {
            TransNode taskInfo = entry.getValue();
            // Enum identity comparison. A null status argument matches only nodes whose status is
            // null.
            if (taskInfo.status == status) {
                taskList.add(taskInfo);
            }
        }

        TransNode[] curTaskLst = taskList.toArray(new TransNode[taskList.size()]);
        Arrays.sort(curTaskLst);
        return curTaskLst;
    };

    /**
     * Returns the current high value, then decrements it, so calls after a reset return 0, -1, -2.
     * The counters restart only when no task is registered, so a restarted range never meets a
     * live task's order.
     */
    public long getNewHighPriority() {
        if (getCurIdList().isEmpty()) {
            curLowPriority = BASE_PRIORITY;
            curHighPriority = BASE_PRIORITY;
        }
        return curHighPriority--;
    }

    /**
     * Counterpart of getNewHighPriority that counts upward, returning 0, 1, 2 after a reset. Right
     * after a reset, the first high and the first low value are both 0.
     */
    public long getNewLowPriority() {
        if (getCurIdList().isEmpty()) {
            curLowPriority = BASE_PRIORITY;
            curHighPriority = BASE_PRIORITY;
        }
        return curLowPriority++;
    }

    /**
     * Counts registered nodes whose status is the given enum constant, by identity.
     */
    public int getTaskNumByStatus(McsStatus status) {
        int num = 0;
        for (Map.Entry<String, TransNode> entry : getCurIdList().entrySet()) {
            TransNode taskInfo = entry.getValue();
            if (taskInfo.status == status) {
                num++;
            }
        }
        return num;
    }

    public TransNode getTransNodeByID(String id) {
        return getCurIdList().get(id);
    }

    /**
     * Always stores the new status. The order changes only for waitting, which gets a new high
     * order, and for paused, failed or pendding, which get a new low order, and only when that
     * state's config flag is true. Any other status, or a false flag, returns early with the order
     * untouched. For example, with the pause flag on, pausing a task with order -2 while the low
     * counter is 4 gives it order 4.
     */
    public TransNode changeStatus(TransNode taskInfo, McsStatus status) {
        taskInfo.status = status;
        long newOrder;
        switch (status) {
            case waitting:
                if ((Boolean) McsConfig.getObject("HiCloud_TransTask_Order_Start")) {
                    newOrder = getNewHighPriority();
                    break;
                }
                return taskInfo;
            case paused:
                if ((Boolean) McsConfig.getObject("HiCloud_TransTask_Order_Pause")) {
                    newOrder = getNewLowPriority();
                    break;
                }
                return taskInfo;
            case failed:
                if ((Boolean) McsConfig.getObject("HiCloud_TransTask_Order_Fail")) {
                    newOrder = getNewLowPriority();
                    break;
                }
                return taskInfo;
            case pendding:
                if ((Boolean) McsConfig.getObject("hicloud_transtask_order_pendding")) {
                    newOrder = getNewLowPriority();
                    break;
                }
                return taskInfo;
            default:
                return taskInfo;
        }

        taskInfo.order = newOrder;

        return taskInfo;
    }


    /**
     * Pulls a registered task ahead by giving it the next high-priority order. Unknown ids return
     * null.
     */
    public TransNode increaseTaskPriority(String transID) {
        TransNode taskInfo = getCurIdList().get(transID);
        if (taskInfo == null) {
            return null;
        }
        taskInfo.order = getNewHighPriority();
        return taskInfo;
    }

    /**
     * Restarts the counters from the registered tasks. If the sorted array's first and last
     * entries have orders -3 and 4, the next high order is -4 and the next low order is 5. With no
     * tasks, the counters are left unchanged.
     */
    public synchronized void init() {
        TransNode[] taskList = getCurTaskLst();
        if (taskList == null || taskList.length <= 0) {
            return;
        }
        curHighPriority = taskList[0].order - 1;
        curLowPriority = taskList[taskList.length - 1].order + 1;
    }

    public boolean isTaskExist(String transID) {
        return getCurIdList().containsKey(transID);
    }

    /**
     * 从等待队列中移除任务，并设置任务状态为already cancel
     */
    public synchronized TransNode removeTaskFromQueue(String transID) {
        // Unknown ids return null and no queue is touched. Otherwise the node leaves the map
        // first, is marked canceled, and every queue entry with the same id is removed.
        TransNode taskInfo = getCurIdList().remove(transID);
        if (taskInfo == null) {
            return null;
        }

        taskInfo.status = McsStatus.canceled;
        // The key is recomputed from the removed node because queues are indexed by type and mode,
        // not by id, so these must still match what they were when the node was added.
        BlockingQueue<TransNode> tasks = waitingTasks.get(genTransQueueKey(taskInfo));
        Iterator<TransNode> it = tasks.iterator();
        while (it.hasNext()) {
            TransNode taskInfoTmp = it.next();
            if (transID.equals(taskInfoTmp.id)) {
                it.remove();
            }
        }

        return taskInfo;
    }

    /**
     * Records the completed size on the shared node. Unknown ids return null.
     */
    public synchronized TransNode updateTaskProgress(String transID, long completeSize) {
        TransNode taskInfo = getCurIdList().get(transID);
        if (taskInfo != null) {
            taskInfo.completeSize = completeSize;
        }
        return taskInfo;
    }

    /**
     * Sets the status only and leaves the order untouched; updateTaskStatusAndPriority goes
     * through changeStatus instead.
     */
    public synchronized TransNode updateTaskStatus(String transID, McsStatus status) {
        TransNode taskInfo = getCurIdList().get(transID);
        if (taskInfo != null) {
            taskInfo.status = status;
        }
        return taskInfo;
    }

    /**
     * Same lookup as updateTaskStatus, but changeStatus may also give the node a new order
     * depending on the status and its config flag.
     */
    public synchronized TransNode updateTaskStatusAndPriority(String transID, McsStatus status) {
        TransNode taskInfo = getCurIdList().get(transID);
        if (taskInfo != null) {
            changeStatus(taskInfo, status);
        }
        return taskInfo;
    }
}
