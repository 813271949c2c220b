/*
 * Runs an abstract queue of file transfers (upload, download, backup and similar) whose in-memory
 * task list is kept by subclass hooks, whose task states are mirrored to a transfer-list database
 * on background threads, and whose running tasks are handed to TransTaskDispatcher. init must come
 * first: it stores the invoker and its callback, registers mTransCallback with the dispatcher
 * under getTaskKey(), and appends this operation to McsTask. Dispatcher events return through
 * mTransCallback, which finds the node, applies the state change and then forwards the event to
 * the invoker with task counts. Finishing, failing, deleting or pausing a task calls
 * autoRunAllTask, which keeps starting whatever getTaskToRun returns while the operation status is
 * running.
 */
package com.huawei.mcs.cloud.trans.task;

import android.text.TextUtils;

import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.McsTask;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.base.db.HiCloudSdkTransListDb;
import com.huawei.mcs.cloud.trans.base.db.util.TransBeanUtil;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.task.info.FileTransTaskControler;
import com.huawei.mcs.cloud.trans.task.info.TransTaskDispatcher;
import com.huawei.mcs.contact.util.ThreadUtils;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 传输任务基本类
 */
public abstract class TransTask extends McsOperation {
    /**
     * Lock held for the whole start loop in autoRunAllTask, so only one thread at a time
     * dispatches queued tasks.
     */
    private Object autoRunTaskObject = new Object();
    /**
     * Set while a start loop is active, so that other autoRunAllTask calls return at once instead
     * of waiting on the lock; volatile so the early check sees the value written by another
     * thread.
     */
    private volatile boolean isAutoRunTask = false;

    /**
     * Upper-layer callback given to init; while it is null, both callback overloads skip
     * notification.
     */
    private TransCallback callbackToInvoker;
    /**
     * Registered with the dispatcher in init. The invoker argument is cast to String and used as
     * the task ID. The callback returns -1 when that ID is null or no in-memory node matches it,
     * and 0 after doCallback has handled the event.
     */
    private TransCallback mTransCallback = new TransCallback() {
        @Override
        public int transCallback(Object invoker, McsOperation operation, McsEvent event, McsParam param,
                TransNode[] transNodes) {
            if (invoker == null) {
                Logger.w(getTAG(), "transTask, transCallback, invoker is null");
                return -1;
            }
            String transID = (String) invoker;
            Logger.d(getTAG(), "transTask, transCallback, transID = " + transID + ", event = " + event);

            TransNode transInfo = getTransNodeByID(transID);
            if (transInfo == null) {
                Logger.w(getTAG(), "transTask, transCallback, getTransNodeByID return null, transID = " + transID
                        + ", event = " + event);
                return -1;
            }
            doCallback(operation, event, param, transNodes, transInfo, transID);
            return 0;
        }
    };
    private static final int limitpage = 500;

    /**
     * For upload, backup and shoot tasks, the server file ID from the first returned node is
     * copied onto the in-memory node and passed to doTaskFinish. The event then picks the state
     * handler, the operation result is attached to a node, and the event goes to the invoker.
     */
    private void doCallback(McsOperation operation, McsEvent event, McsParam param, TransNode[] transNodes,
            TransNode transInfo, String transID) {
        String fileID = null;
        if ((transInfo.type == TransNode.Type.upload || transInfo.type == TransNode.Type.backup ||
                transInfo.type == TransNode.Type.shoot)
                && transNodes != null && transNodes.length > 0 && transNodes[0].file != null) {
            transInfo.file.id = transNodes[0].file.id;// 新增属性需要回调
            fileID = transNodes[0].file.id;
        }

        switch (event) {
        case error:
            doTaskFailed(transID, operation);
            break;
        case pendding:
            doTaskPendding(transID);
            break;
        case progress:
            if (param != null) {
                doTaskProgress(transInfo, param.paramLong);
            }
            break;
        case resumed:
            doTaskResumed(transID);
            break;
        // Canceled and success share one path: doTaskFinish removes the task from memory, from the
        // database and from both dispatcher maps. The fall into default only breaks.
        case canceled:// 取消和成功都认为是结束
        case success:
            doTaskFinish(transID, fileID);
        default:
            break;
        }

        if ((transInfo.type == TransNode.Type.upload || transInfo.type == TransNode.Type.backup ||
                transInfo.type == TransNode.Type.shoot)
                && transNodes != null && transNodes.length > 0 && transNodes[0].file != null) {
            transInfo.file.id = transNodes[0].file.id;
        }

        Logger.d(getTAG(), "transTask, transCallback, transNode = " + transInfo);
        // The dispatcher's first node gets operation.result when it is present; otherwise the
        // in-memory node found by ID gets it.
        TransNode transNode = transNodes != null && transNodes.length > 0 && transNodes[0] != null
                ? transNodes[0] : transInfo;
        transNode.result = operation.result;

        // 回调给上层invoker
        callback(event, param, transNodes);
        Logger.d(getTAG(), "transTask, transCallback end, transNode = " + transNode);
    }

    /**
     * 处理任务失败
     *
     * @param transID
     */
    private synchronized void doTaskFailed(String transID, McsOperation operation) {
        // The subclass sets the node to failed, and may move it in priority order. The operation
        // result is then kept on the node, database state 4 is written with the failed status, and
        // the task leaves the dispatcher map. If the node is gone, nothing else happens. The
        // method is synchronized on this, like the other state handlers.
        Logger.i(getTAG(), "transTask, doTaskFailed, transID = " + transID);
        TransNode transInfo = updateTaskStatusAndPriority(transID, McsStatus.failed);
        if (transInfo == null) {
            return;
        }
        transInfo.result = operation.result;

        updateTransTaskDBState(transID, 4);
        // 从调度中移除
        TransTaskDispatcher.removeTaskInMap(transInfo);
        // 每完成一个任务，自动启动一个新任务进行调度
        autoRunAllTask();
    }

    /**
     * 处理任务的等待操作
     *
     * @param transID
     */
    private synchronized void doTaskPendding(String transID) {
        // The whole operation becomes pendding, not just the node, so autoRunAllTask will start
        // nothing until exec sets the status back to running. The node gets database state 5 and
        // leaves the dispatcher's run map but stays in memory.
        status = McsStatus.pendding;
        TransNode transInfo = updateTaskStatusAndPriority(transID, McsStatus.pendding);
        if (transInfo == null) {
            return;
        }

        updateTransTaskDBState(transID, 5);
        TransTaskDispatcher.removeTaskInMap(transInfo);
    }

    /**
     * 处理任务恢复运行
     *
     * @param transID
     */
    private synchronized void doTaskResumed(String transID) {
        // Resuming only restores the running status and database state 2; the dispatcher maps are
        // left as they are.
        TransNode transInfo = updateTaskStatusAndPriority(transID, McsStatus.running);
        if (transInfo == null) {
            return;
        }

        updateTransTaskDBState(transID, 2);
    }

    private TransNode createTask(FileNode fileInfo, String task, TransNode.Type transType, FileNode.Type fileType,
            String operctyId) {
        // The new node gets a random UUID, is waiting and has the subclass's new low priority. It
        // holds the caller's FileNode and its fields map by reference, so the EventID entry and
        // the name filtering below also change the caller's objects.
        TransNode transInfo = new TransNode();
        // 生成任务信息
        transInfo.id = UUID.randomUUID().toString();
        transInfo.batchID = task;
        transInfo.localPath = fileInfo.localPath;
        transInfo.status = McsStatus.waitting;
        transInfo.order = getNewLowPriority();

        // 设置任务类型
        transInfo.type = transType;
        transInfo.mode = fileType;
        transInfo.file = fileInfo;
        transInfo.fields = fileInfo.fields;

        transInfo.isAllowCellular = fileInfo.isAllowCellular;

        // A non-empty operation ID is stored under the key EventID; the map is created only when
        // the file had none.
        if (!StringUtil.isNullOrEmpty(operctyId)) {
            if (transInfo.fields == null) {
                transInfo.fields = new HashMap<String, String>();
            }
            transInfo.fields.put("EventID", operctyId);
        }

        // 过滤非法字符
        if (!StringUtil.isNullOrEmpty(fileInfo.name)) {
            // Slashes are removed and the name trimmed, e.g. " a/b.txt " becomes "ab.txt".
            transInfo.file.name = filterString(fileInfo.name);
        }
        return transInfo;
    }

    /**
     * 处理任务成功
     *
     * @param transID
     */
    protected synchronized void doTaskFinish(String transID, String fileID) {
        // Removal from memory comes first. If the ID is already gone, for example on a second
        // success or cancel for the same task, the method logs and stops before the database and
        // dispatcher are touched. The database delete is queued on a background thread, and both
        // dispatcher maps drop the node before queued tasks are started.
        Logger.d(getTAG(), "transTask, doTaskFinish, transID = " + transID);
        // 从内存中移除
        final TransNode transInfo = removeTaskInMem(transID);
        if (transInfo == null) {
            Logger.e(getTAG(), "transTask, doTaskFinish, removeTaskInMem return null, transID = " + transID);
            return;
        }

        // 从数据库中移除
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                HiCloudSdkTransListDb.deleteByTransID(McsRuntime.getContext(), transID);
            }
        });

        // 从调度中移除
        TransTaskDispatcher.removeTaskInMap(transInfo);
        TransTaskDispatcher.removeTaskInUnfinishedMap(transInfo);
        // 每完成一个任务，自动启动一个新任务进行调度
        autoRunAllTask();
    }

    /**
     * 处理任务进度
     *
     * @param transNode
     * @param progress
     */
    protected void doTaskProgress(TransNode transNode, long[] progress) {
        // progress[0] is read as the completed size, and the whole array is written to the
        // database. Arrays shorter than two entries are rejected, and paused nodes ignore late
        // reports.
        if (progress == null || progress.length < 2) {
            Logger.e(getTAG(), "transTask, doTaskProgress, progress is null or length < 2, transID = "
                    + transNode.id);
            return;
        }

        if (transNode.status == McsStatus.paused) {
            return;
        }
        Logger.d(getTAG(), "transTask, doTaskProgress, completeSize = " + transNode.completeSize + ", progress = "
                + progress[0] + ", progress[] = " + Arrays.toString(progress));
        // 释放掉高层协议多回调的progress
        if (transNode.completeSize < progress[0]) {
            updateTaskProgress(transNode.id, progress[0]);
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    HiCloudSdkTransListDb.updateTransTaskProgress(McsRuntime.getContext(), transNode.id, progress);
                }
            });
        }
    }

    /**
     * 获取当前的任务列表
     *
     * @return
     */
    protected abstract TransNode[] getCurTaskLst();

    /**
     * 获取任务的上传状态
     *
     * @param status
     *            任务的状态
     * @return 获取当前状态的所有的任务数量
     */
    protected abstract int getTaskNumByStatus(McsStatus status);

    /**
     * 获取当前任务的Key 用于标识不同的任务实例
     *
     * @return 任务标识
     */
    protected abstract String getTaskKey();

    /**
     * 新任务的最高优先级
     *
     * @return 最高优先级
     */
    protected abstract Long getNewHighPriority();

    /**
     * 根据ID获取传输节点信息
     *
     * @param transferId
     *            任务ID
     * @return 传输节点信息
     */
    protected abstract TransNode getTransNodeByID(String transferId);

    /**
     * 增加任务的优先级
     *
     * @param transferId
     *            任务ID
     * @return 任务数据
     */
    protected abstract TransNode increaseTaskPriority(String transferId);

    /**
     * 挂起传输中的任务
     *
     * @param transferId
     *            任务ID
     * @return 任务数据，可能为null
     */
    protected abstract TransNode hungupTaskInMem(String transferId);

    /**
     * 停止正在传输的任务
     *
     * @param transferId
     *            任务ID
     * @return 任务数据，可能为null
     */
    protected abstract TransNode stopTaskInMem(String transferId);

    /**
     * 获取低优先级的运行任务
     *
     * @param transNode
     *            运行的任务信息
     * @return 低优先级的任务信息，为null表示没有低优先级任务
     */
    protected abstract TransNode getLowPriorityRunTask(TransNode transNode);

    /**
     * 移除内存中的任务
     *
     * @param transferId
     *            任务ID
     * @return 传输节点数据
     */
    protected abstract TransNode removeTaskInMem(String transferId);

    /**
     * 获取任务列表
     *
     * @param status
     *            任务状态
     * @return 符合条件的任务列表
     */
    protected abstract TransNode[] getTaskLstByStatus(McsStatus status);

    /**
     * 添加新的任务到内存
     *
     * @param transNode
     *            传输节点信息
     * @param transType
     *            传输方式
     */
    protected abstract void addTaskToMem(TransNode transNode, TransNode.Type transType);

    /**
     * 获取列表
     *
     * @return 任务列表 可能为null
     */
    public abstract TransNode[] list();

    /**
     * 加载数据
     *
     * @return
     */
    public abstract TransNode[] load();

    /**
     * 获取任务列表中的等待运行的任务列表
     *
     * @return 符合条件的任务列表
     */
    protected abstract List<TransNode> getTaskToRun();

    /**
     * 新任务的最低优先级
     *
     * @return 最低优先级
     */
    protected abstract Long getNewLowPriority();

    /**
     * 修改内存中的任务，为子类回调使用 添加了transNode[]数据
     *
     * @param transNode
     */
    public TransNode taskCallback(TransNode transNode) {
        // Returns its argument unchanged; subclasses may override it to adjust a node.
        return transNode;
    }

    /**
     * 日志标识TAG
     *
     * @return
     */
    protected abstract String getTAG();

    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param) {
        // State errors are dropped entirely: the result is not changed and the invoker is not
        // told. Other errors are recorded on result. The event is forwarded with no node array and
        // without the status counts that the three-argument overload adds.
        Logger.d(getTAG(), "transTask, callback, mcsEvent = " + event + ", mcsError = " + error);

        if (event == McsEvent.error && error == McsError.stateError) {
            return;
        }

        if (event == McsEvent.error) {
            result.mcsError = error;
            result.mcsDesc = desc;
        }

        if (callbackToInvoker != null) {
            callbackToInvoker.transCallback(mInvoker, this, event, param, null);
        }
    }

    /**
     * 初始化执行 各子类实现
     *
     * @param invoker
     *            上层模块传输的对象
     * @param callback
     *            回调对象
     */
    public void init(Object invoker, TransCallback callback) {
        // preInit from the base operation can stop setup. Otherwise the invoker and callback are
        // stored before the dispatcher registration, so events that arrive once registered can
        // reach the invoker.
        if (!preInit()) {
            return;
        }
        this.mInvoker = invoker;
        this.callbackToInvoker = callback;
        TransTaskDispatcher.init(getTaskKey(), mTransCallback);
        McsTask.append(this);
    }

    protected void callback(McsEvent event, McsParam param, TransNode[] transNodes) {
        if (callbackToInvoker != null) {
            // The caller's param is reused, or an empty one is made. paramInt is overwritten with
            // counts in this order: waiting, running, paused, failed, e.g. {3, 2, 0, 1}.
            McsParam para = param == null ? new McsParam() : param;
            para.paramInt = new int[] { getTaskNumByStatus(McsStatus.waitting), getTaskNumByStatus(McsStatus.running),
                    getTaskNumByStatus(McsStatus.paused), getTaskNumByStatus(McsStatus.failed) };
            callbackToInvoker.transCallback(mInvoker, this, event, para, transNodes);
        }
    }

    /**
     * 传输暂停时候调用
     */
    @Override
    public void pause() {
        // Running tasks are stopped in the dispatcher without removal. Their in-memory status and
        // database rows are not changed here, so startRunningTasks in a later exec runs them
        // again.
        if (!prePause()) {
            return;
        }

        // 停止所有正在运行的任务
        TransNode[] runningTasks = getTaskLstByStatus(McsStatus.running);
        if (runningTasks != null && runningTasks.length > 0) {
            for (TransNode runTask : runningTasks) {
                TransTaskDispatcher.stopTaskWithoutRemove(runTask);
            }
        }
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
        // Request events are ignored; task events come through mTransCallback instead.
        return 0;
    }

    /**
     * 传输取消的时候调用
     */
    @Override
    public void cancel() {
        // Same stopping as pause, gated by preCancel; node states are left unchanged.
        if (!preCancel()) {
            return;
        }

        TransNode[] runningTasks = getTaskLstByStatus(McsStatus.running);
        if (runningTasks != null && runningTasks.length > 0) {
            // 停止所有正在运行的任务
            for (TransNode runTask : runningTasks) {
                TransTaskDispatcher.stopTaskWithoutRemove(runTask);
            }
        }
    }

    /**
     * 开始执行传输任务
     */
    @Override
    public void exec() {
        // The order matters. The status must be running before autoRunAllTask, which returns at
        // once otherwise. Nodes still listed as running are restarted before waiting ones are
        // started.
        Logger.d(getTAG(), "transTask, exec");
        // 标记为正在运行
        status = McsStatus.running;
        // 开始运行该挂起的任务
        startRunningTasks();
        // 自动运行所有待运行任务
        autoRunAllTask();
    }

    /**
     * Only the controller is called, with the given type; the dispatcher is not told.
     */
    public void hangupPauseTaskToPendding(TransNode.Type type) {
        // 停止任务的接口，不用做内存等业务的判断了
        FileTransTaskControler.getInstance().hangAllTaskExceptAllow4g(type);
    }

    /**
     * After the controller hangs every task, the dispatcher moves upload and download tasks to
     * pending; no other types are passed to it.
     */
    public void hangupAllTaskToPendding() {
        // 停止任务的接口，不用做内存等业务的判断了
        FileTransTaskControler.getInstance().hangAllTask();
        TransTaskDispatcher.pendingAllTask(TransNode.Type.upload);
        TransTaskDispatcher.pendingAllTask(TransNode.Type.download);
    }

    /**
     * Uses the except-4g variants of both the controller and the dispatcher, for upload and
     * download.
     */
    public void hangupAllTaskToPenddingExceptAllow4g() {
        // 停止任务的接口，不用做内存等业务的判断了
        FileTransTaskControler.getInstance().hangAllTaskExceptAllow4g();
        TransTaskDispatcher.pendingAllTaskExcept4g(TransNode.Type.upload);
        TransTaskDispatcher.pendingAllTaskExcept4g(TransNode.Type.download);
    }

    /**
     * Unlike hangupAllTaskToPendding, the dispatcher is asked to stop tasks (the except-4g
     * variant) rather than move them to pending.
     */
    public void hangupAllTask() {
        // 停止任务的接口，不用做内存等业务的判断了
        FileTransTaskControler.getInstance().hangAllTask();
        TransTaskDispatcher.stopTaskExcept4g(TransNode.Type.upload);
        TransTaskDispatcher.stopTaskExcept4g(TransNode.Type.download);
    }

    public void hungupTask(String transferId) {
        Logger.i(getTAG(), "transTask, hungupTask, transID = " + transferId);
        // The single-argument form starts queued tasks afterwards.
        hungupTask(transferId, true);
    }

    public void hungupTask(String transID, boolean isAutoRunNextTask) {
        // An empty ID or a node the subclass cannot hang up is ignored. Otherwise the dispatcher
        // stops the node and database state 5 is written, unlike pauseTask, which writes 1.
        if (StringUtil.isNullOrEmpty(transID)) {
            return;
        }
        // 找到挂起的任务
        TransNode hungupTask = hungupTaskInMem(transID);
        if (hungupTask == null) {
            return;
        }
        // 停止正在运行的任务
        TransTaskDispatcher.stopTask(hungupTask);
        updateTransTaskDBState(transID, 5);
        if (isAutoRunNextTask) {
            autoRunAllTask();
        }
    }

    public void pauseTask(String transferId) {
        // The single-argument form starts queued tasks afterwards.
        Logger.i(getTAG(), "transTask, pauseTask, transID = " + transferId);
        pauseTask(transferId, true);
    }

    protected void pauseTask(String transID, boolean isAutoRunNextTask) {
        // The subclass marks the node stopped, the dispatcher stops it and database state 1 is
        // recorded. A false flag lets startTask pause a task without starting others in its place.
        if (StringUtil.isNullOrEmpty(transID)) {
            return;
        }
        // 找到暂停的任务
        TransNode pauseTask = stopTaskInMem(transID);
        if (pauseTask == null) {
            return;
        }
        // 停止正在运行的任务
        TransTaskDispatcher.stopTask(pauseTask);
        // 更新当前任务的状态和数据库的字段
        updateTransTaskDBState(transID, 1);
        // 启动下一个任务
        if (isAutoRunNextTask) {
            // 挂起一个任务后，需要重新运行新的任务
            autoRunAllTask();
        }
    }

    public void startTask(String transferId, boolean isForceRun) {
        // Any task started here is set to allow cellular transfer, whether or not the start is
        // forced. Without force, the task is only re-queued with raised priority and starts at the
        // next autoRunAllTask.
        Logger.i(getTAG(), "transTask, startTask, transID = " + transferId + ", forceStart = " +
                isForceRun);

        if (StringUtil.isNullOrEmpty(transferId)) {
            return;
        }

        // 找到任务
        TransNode taskInfo = getTransNodeByID(transferId);
        if (taskInfo == null) {
            Logger.e(getTAG(), "transTask, startTask, getTransNodeByID in mem return null");
            return;
        }
        taskInfo.isAllowCellular = true;
        // 如果是强制启动
        if (isForceRun) {
            // A forced start also marks the whole operation running, so later autoRunAllTask calls
            // are not blocked by an earlier pause or pending state.
            status = McsStatus.running;
            TransNode lowPriorityTask = getLowPriorityRunTask(taskInfo);
            // A lower-priority running task makes room. It is paused without the automatic start,
            // set back to waiting in memory and as database state 0, and then the requested task
            // runs directly.
            if (lowPriorityTask != null) { // 停止正在运行的最低优先级的任务
                pauseTask(lowPriorityTask.id, false);
                // 重新置为等待运行
                updateTaskStatus(lowPriorityTask.id, McsStatus.waitting);
                updateTransTaskDBState(lowPriorityTask.id, 0);
                // 启动新的下载任务
                runTask(taskInfo);
                return;
            }

            // 如果当前没有最低优先级的任务，检测当前正在下载中的数量
            if (!TransTaskDispatcher.checkTotalTaskNum()) {
                runTask(taskInfo);
                return;
            }
            Logger.d(getTAG(), "transTask, startTask, curRunningTaskNum over MaxNum");

            // 不能强制启动则进入等待
            updateTaskStatusAndPriority(taskInfo.id, McsStatus.waitting);
            return;
        }

        // 设置任务的优先级
        updateTaskStatusAndPriority(taskInfo.id, McsStatus.waitting);
    }

    private TransNode createTask(String url, String localPath, String digest, String task, TransNode.Type transType,
            FileNode.Type fileType) {
        // How the url argument is used depends on the type. Download and restore store it as the
        // file ID, upload and backup as the parent ID, and downloadURL as the node URL; other
        // types drop it. Fields and the cellular flag are not set on this path.
        TransNode transInfo = new TransNode();
        // 生成任务信息
        transInfo.id = UUID.randomUUID().toString();
        transInfo.batchID = task;
        transInfo.localPath = localPath;
        transInfo.status = McsStatus.waitting;
        transInfo.order = getNewLowPriority();

        transInfo.type = transType;
        transInfo.mode = fileType;

        FileNode fileInfo = new FileNode();

        if (transType == TransNode.Type.download || transType == TransNode.Type.restore) {
            fileInfo.id = url;
        } else if (transType == TransNode.Type.upload || transType == TransNode.Type.backup) {
            fileInfo.parentID = url;
        } else if (transType == TransNode.Type.downloadURL) {
            transInfo.url = url;
        }

        fileInfo.digest = digest;
        fileInfo.localPath = localPath;
        transInfo.file = fileInfo;
        if (!StringUtil.isNullOrEmpty(fileInfo.name)) {
            transInfo.file.name = filterString(fileInfo.name);
        }
        return transInfo;
    }

    public static String filterString(String name) {
        // The pattern is compiled on each call. Every slash is removed before trimming; both
        // callers pass only non-empty names.
        Pattern filterPhoneNameChars = Pattern.compile("[/]");
        return filterPhoneNameChars.matcher(name).replaceAll("").trim();
    }

    protected TransNode[] addTasks(FileNode[] fileInfos, String[] localPath, TransNode.Type transType,
            FileNode.Type fileType, String task) {
        // Passes a null operation ID, so no EventID field is added.
        return addTasks(fileInfos, localPath, transType, fileType, task, null);
    }

    /**
     * 任务的创建
     *
     * @param fileInfos
     * @param localPath
     * @param transType
     * @param fileType
     * @param task
     * @param operctyId
     * @return
     */
    protected TransNode[] addTasks(FileNode[] fileInfos, String[] localPath, TransNode.Type transType,
            FileNode.Type fileType, String task, String operctyId) {
        // Null or empty input gives an empty array, not null. Each node enters memory as it is
        // created; the database models are then written in one background bulk insert after the
        // loop, so memory is ahead of the database for a moment. No tasks are started here.
        Logger.i(getTAG(), "transTask, addUploadTasks, start");
        List<TransNode> transList = new ArrayList<TransNode>();

        if (fileInfos == null || fileInfos.length == 0) {
            Logger.e(getTAG(), "transTask, addUploadTasks, files is null or empty");
            return transList.toArray(new TransNode[transList.size()]);
        }

        final ArrayList hiCloudSdkTransListModels = new ArrayList();

        for (FileNode fileInfo : fileInfos) {
            TransNode transInfo = createTask(fileInfo, task, transType, fileType, operctyId);
            // 直接添加任务到内存
            addTaskToMemory(transInfo, transType);
            transList.add(transInfo);

            hiCloudSdkTransListModels.add(TransBeanUtil.convertTransNode2Model(transInfo));
        }

        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                HiCloudSdkTransListDb.bulkInsertOrUpdate(McsRuntime.getContext(), hiCloudSdkTransListModels);
            }
        });
        Logger.i(getTAG(), "transTask, addUploadTasks, end");

        return transList.toArray(new TransNode[transList.size()]);
    }

    protected void addTaskToMemory(TransNode transNode, TransNode.Type transType) {
        // Overridable step between node creation and the subclass store.
        addTaskToMem(transNode, transType);
    }

    protected TransNode[] addTasks(String[] remotePathOrIDStrings, String[] localPath, String[] digest,
            TransNode.Type transType, FileNode.Type fileType, String lan) {
        // The arrays are read by the same index, so localPath and any digest array need at least
        // as many entries as remotePathOrIDStrings (checkInput checks the first two). An empty
        // digest becomes null, and lan is used as the batch ID. Nodes go to memory only; unlike
        // the FileNode overload, no database insert is queued.
        Logger.i(getTAG(), "transTask, addUploadTasks, start");
        List<TransNode> transList = new ArrayList<TransNode>();

        String dg = null;
        for (int i = 0; i < remotePathOrIDStrings.length; ++i) {
            dg = null;
            if (digest != null && !TextUtils.isEmpty(digest[i])) {
                dg = digest[i];
            }

            TransNode transInfo = createTask(remotePathOrIDStrings[i], localPath[i], dg, lan, transType, fileType);

            // 直接添加任务到内存
            addTaskToMemory(transInfo, transType);
            transList.add(transInfo);
        }

        Logger.i(getTAG(), "transTask, addUploadTasks, end");

        return transList.toArray(new TransNode[transList.size()]);
    }

    /**
     * 开始运行所有的未完成任务
     */
    protected void startRunningTasks() {
        // Only nodes the subclass lists as running are started, e.g. those left running by pause.
        Logger.d(getTAG(), "transTask, startRunningTasks, status is " + status);
        TransNode[] allTasks = getTaskLstByStatus(McsStatus.running);
        if (allTasks == null || allTasks.length <= 0) {
            // 没有任务进行下载
            return;
        }

        for (TransNode task : allTasks) {
            runTask(task);
        }
    }

    /**
     * 检查传入的参数是否合理
     *
     * @param remotePathOrIDStrings
     *            远端路径或文件ID
     * @param localPath
     *            本地路径
     * @return true 为合理
     */
    protected boolean checkInput(String[] remotePathOrIDStrings, String[] localPath) {
        // Both arrays must be non-empty and the same length; each failure is logged and gives
        // false.
        if (CommonUtil.isStrArrayNullOrEmpty(remotePathOrIDStrings) || CommonUtil.isStrArrayNullOrEmpty(localPath)) {
            Logger.e(getTAG(), "transTask, checkInput, remotePathOrIDs or localPaths is null or empty");
            return false;
        }
        if (remotePathOrIDStrings.length != localPath.length) {
            Logger.e(getTAG(), "transTask, checkInput, remotePathOrIDs's length is not equal localPaths's length");
            return false;
        }
        return true;
    }

    /**
     * 从列表删除传输的记录，有用户从UI层触发
     *
     * @param transferIdString
     *            传输的对象ID
     */
    protected void deleteTask(final String transferIdString) {
        // The database delete is queued even when the ID is not in memory, so a stale row is
        // removed too. The dispatcher and local file are handled only for a node found in memory.
        // No queued tasks are started here.
        Logger.i(getTAG(), "transTask, deleteTask, transID = " + transferIdString);

        TransNode transNode = removeTaskInMem(transferIdString);

        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                HiCloudSdkTransListDb.deleteByTransID(McsRuntime.getContext(), transferIdString);
            }
        });

        if (transNode == null) {
            Logger.d(getTAG(), "transTask, deleteTask, removeTaskInMem return null");
            return;
        }
        TransTaskDispatcher.removeTask(transNode);
        deleteLocalFile(transNode);
    }

    protected void deleteLocalFile(TransNode transNode) {
        // Only download, restore, downloadThumbnail and downloadURL tasks delete their local path;
        // upload-type paths are left untouched. A config flag that defaults to true can turn this
        // off, and a failed delete is only logged.
        if (transNode == null || transNode.localPath == null) {
            Logger.d("McsOperation", "transTask, deleteLocalFile start, taskInfo or localPath is null");
            return;
        }

        if (!McsConfig.getBoolean("HiCloud_TransTask_DelTmpFile", true)) {
            Logger.d("McsOperation", "transTask, deleteLocalFile, no need to delete because of Config");
            return;
        }

        if (transNode.type != TransNode.Type.download
                && transNode.type != TransNode.Type.restore
                && transNode.type != TransNode.Type.downloadThumbnail
                && transNode.type != TransNode.Type.downloadURL) {
            return;
        }

        Logger.d("McsOperation", "transTask, deleteLocalFile start, localPath =  " + transNode.localPath);
        File file = new File(transNode.localPath);
        if (!file.exists()) {
            Logger.d("McsOperation", "transTask, deleteLocalFile failed, file not exist, localPath =  " +
                    transNode.localPath);
            return;
        }

        boolean delResult = file.delete();
        if (!delResult) {
            Logger.d("McsOperation", "transTask, deleteLocalFile failed, localPath = " + transNode.localPath);
        }
    }

    /**
     * 从列表删除传输的记录，有用户从UI层触发
     *
     * @param transferIds
     *            传输的对象ID列表
     */
    public void deleteTask(String[] transferIds) {
        // After deletion, queued tasks are started to fill the freed run slots.
        Logger.i(getTAG(), "transTask, deleteTask");

        if (CommonUtil.isStrArrayNullOrEmpty(transferIds)) {
            return;
        }
        deleteTasks(transferIds);
        // 开始执行删除之后的任务
        autoRunAllTask();
    }

    protected void deleteTasks(final String[] transferIds) {
        // Unknown IDs are skipped in memory, but all given IDs, including skipped ones, go into
        // the single background database delete.
        Logger.i(getTAG(), "transTask, transfer deleteTask, transID = "
                + (transferIds == null ? 0 : transferIds.length));
        if (transferIds == null || transferIds.length == 0) {
            return;
        }

        StringBuilder pathBuilder = new StringBuilder();

        for (int i = 0; i < transferIds.length; ++i) {
            TransNode transNode = removeTaskInMem(transferIds[i]);
            if (transNode == null) {
                Logger.d(getTAG(), "transTask, deleteTask, removeTaskInMem return null");
                continue;
            }
            TransTaskDispatcher.removeTask(transNode);
            deleteLocalFile(transNode);
        }

        Logger.d("McsOperation", "transfer deleteTransTaskByIDs start");
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                HiCloudSdkTransListDb.deleteTransTaskByIDs(McsRuntime.getContext(), transferIds);
            }
        });
        Logger.d("McsOperation", "transfer deleteTransTaskByIDs end");
    }

    /**
     * 启动当前优先级最高的任务
     */
    protected void autoRunAllTask() {
        // Returns at once unless the operation is running and no other call holds the flag. The
        // inner loop runs batches until getTaskToRun is empty, so it depends on that list no
        // longer including a node once runTask has marked it running. After the flag is cleared,
        // one more check catches tasks queued by calls that returned early in the meantime; if any
        // are found, the flag is set again and the loop repeats.
        Logger.i(getTAG(), "transTask, autoRunAllTask, status is " + status);
        if (status != McsStatus.running) {
            Logger.i(getTAG(), "transTask, autoRunAllTask, no need to autoRunAllTask, status = " + status);
            return;
        }
        if (isAutoRunTask) {
            Logger.i(getTAG(), "transTask, autoRunAllTask, no need to autoRunAllTask, isAutoRunTask = "
                    + isAutoRunTask);
            return;
        }
        isAutoRunTask = true;

        synchronized (autoRunTaskObject) {
            List<TransNode> nodeToRun;
            while (true) {
                while ((nodeToRun = getTaskToRun()) != null && !nodeToRun.isEmpty()
                        && status == McsStatus.running) {
                    for (TransNode nodeTask : nodeToRun) {
                        runTask(nodeTask);
                    }
                }
                isAutoRunTask = false;
                if ((nodeToRun = getTaskToRun()) == null || nodeToRun.isEmpty() || status != McsStatus.running) {
                    break;
                }
                isAutoRunTask = true;
                for (TransNode nodeTask : nodeToRun) {
                    runTask(nodeTask);
                }
            }
            Logger.i(getTAG(), "transTask, autoRunAllTask, no task need to run, status = " + status);
        }
    }

    /**
     * 任务运行
     *
     * @param taskInfo
     *            需要启动的任务信息
     */
    protected void runTask(TransNode taskInfo) {
        // The node is marked running in memory and as database state 2, and the invoker gets
        // sub_started with a one-node array before the dispatcher runs it, so the start is
        // reported before any progress.
        Logger.i(getTAG(), "transTask, runTask, runTaskInfo.id = " + taskInfo.id);
        TransNode[] t = new TransNode[1];
        t[0] = taskInfo;
        taskInfo.status = McsStatus.running;
        updateTransTaskDBState(taskInfo.id, 2);
        callback(McsEvent.sub_started, null, t);
        TransTaskDispatcher.runTask(taskInfo);
    }

    /**
     * 更新任务进度，由子类实现
     *
     * @param transID
     *            符合条件的任务ID
     * @param progress
     *            新任务进度
     */
    protected abstract void updateTaskProgress(String transID, long progress);

    /**
     * 更新任务状态，由子类实现
     * 
     * @param transferId
     *            任务ID
     * @param state
     *            新任务状态
     * @return 任务数据
     */
    protected abstract TransNode updateTaskStatus(String transferId, McsStatus state);

    /**
     * 更新任务方法，由子类实现修改
     *
     * @param transID
     *            符合条件的任务ID
     * @param status
     *            新任务状态
     * @return 任务数据
     */
    protected abstract TransNode updateTaskStatusAndPriority(String transID, McsStatus status);

    /**
     * 以进度事件通知上层刷新
     */
    public void refresh() {
        // A progress event with no node array and no progress values; the invoker gets only the
        // fresh status counts.
        callback(McsEvent.progress, null, null);
    }

    /**
     * 任务运行时，是否运行改变的处理 1.下载中修改为等待中
     *
     * @param curTaskLst
     *            定时器中的任务列表
     */
    protected void isRunningChange(TransNode[] curTaskLst) {
        // Reconciles a caller's snapshot with the subclass's live running list. A node running in
        // the snapshot but absent from the list goes back to waiting, with database state 0
        // written on the calling thread. A waiting node that is in the list becomes running, with
        // state 2 written on a background thread. E.g. snapshot {A running, B waiting} and live
        // {B} gives A waiting and B running.
        TransNode[] allTaskLst;
        int i, j;
        allTaskLst = getTaskLstByStatus(McsStatus.running);
        if (curTaskLst == null || curTaskLst.length == 0) {
            // 当前没有任何任务，不需要处理
            Logger.d(getTAG(), "get curTaskLst null");
            return;
        }
        if (allTaskLst == null || allTaskLst.length == 0) {
            // 实时任务没有任何任务，全部处理为等待中，设置为等待中即可，有定时器进行下一个自动执行
            Logger.d(getTAG(), "get tr null");
            for (i = 0; i < curTaskLst.length; i++) {
                if (McsStatus.running == curTaskLst[i].status) {
                    curTaskLst[i].status = McsStatus.waitting;
                    HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), curTaskLst[i].id, 0);
                }
            }
            return;
        }
        // 遍历，相同的进行状态变更
        for (i = 0; i < curTaskLst.length; i++) {
            String taskId = curTaskLst[i].id;
            // 任务ID为空则跳过
            if (StringUtil.isNullOrEmpty(taskId)) {
                continue;
            }

            if (McsStatus.running == curTaskLst[i].status) {
                // 任务为下载中，但是没有在队列中了，设置为等待中
                boolean b = true;
                for (j = 0; j < allTaskLst.length; j++) {
                    String taskRId = allTaskLst[j].id;
                    if (taskId.equals(taskRId)) {
                        b = false;
                        break;
                    }
                }

                if (b) {
                    curTaskLst[i].status = McsStatus.waitting;
                    // 更新数据库
                    HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), curTaskLst[i].id, 0);
                }
            } else if (McsStatus.waitting == curTaskLst[i].status) {
                boolean b = true;
                for (j = 0; j < allTaskLst.length; j++) {
                    String taskRId = allTaskLst[j].id;
                    if (taskId.equals(taskRId)) {
                        b = false;
                        break;
                    }
                }
                if (b == false) {
                    curTaskLst[i].status = McsStatus.running;
                    final int finalI = i;
                    ThreadUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), curTaskLst[finalI].id,
                                            2);
                        }
                    });
                }
            }
        }
    }

    /**
     * 更新任务的传输状态
     *
     * @param taskId
     * @param state
     */
    private void updateTransTaskDBState(final String taskId, final int state) {
        // The write is queued on a background thread and not awaited, so callers return before the
        // database changes.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), taskId, state);
            }
        });
    }
}
