/*
 * Queues, starts, pauses, hangs up and deletes file transfer tasks (download, upload, shoot and
 * group-share) through one shared singleton. New tasks are built from FileNode values, put into
 * the FileTaskInfoCenter wait queue and then saved in bulk to the transfer-list database on a
 * worker thread. autoRunAllTask repeatedly pulls runnable tasks from the info center and hands
 * each one to TransTaskDispatcher, and a flag lets only one such loop run at a time. Most database
 * writes run on ThreadUtils workers, so the in-memory state changes before the stored state does.
 */
package com.huawei.mcs.custom.trans;

import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.trans.base.constant.TransConstant;
import com.huawei.mcs.cloud.trans.base.db.HiCloudSdkTransListDb;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkTransListCustModel;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkTransListModel;
import com.huawei.mcs.cloud.trans.base.db.util.TransBeanUtil;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.task.TransTask;
import com.huawei.mcs.cloud.trans.task.info.FileTaskInfoCenter;
import com.huawei.mcs.cloud.trans.task.info.FileTransTaskControler;
import com.huawei.mcs.cloud.trans.task.info.TransTaskDispatcher;
import com.huawei.mcs.cloud.trans.util.NetworkUtil;
import com.huawei.mcs.contact.util.ThreadUtils;
import com.huawei.mcs.custom.trans.base.db.HiCloudSdkTransListCustDb;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class FileTask extends TransTask {

    private static final String TAG = "FileTask";

    /**
     * Created eagerly when the class loads, so getInstance never builds a second instance.
     */
    private static FileTask mInstance = new FileTask();

    /**
     * Set when a thread enters the run loop in autoRunAllTask and cleared when that loop finds
     * nothing to run, so other callers return at once while it is set.
     */
    private boolean isAutoRunTask = false;

    /**
     * Held for the whole run loop so that its passes run one after another and never overlap.
     */
    private Object autoRunTaskObject = new Object();

    /**
     * Guards isAutoRunTask together with the empty check of the run loop.
     */
    private final Object autoRunFlagObject = new Object();

    /**
     * 清除文件任务
     * 
     * @param transIDs
     */
    private void clearFileTask(String[] transIDs, final int type) {
        // Takes each ID out of memory, the dispatcher and local storage, then deletes the stored
        // file tasks of the given type on a worker thread, then restarts the run loop.
        Logger.i(getTAG(), "transTask, deleteTask");

        if (CommonUtil.isObjArrayNullOrEmpty(transIDs)) {
            return;
        }

        // Each ID is taken out of memory first, then its dispatcher entry and local file are
        // removed. An ID not found in memory is skipped, and the remaining IDs, the database
        // delete and the auto-run still run.
        for (String id : transIDs) {
            TransNode runTask = removeTaskInMem(id);
            if (null == runTask) {
                Logger.d(getTAG(), "transTask, deleteTask, removeTaskInMem return null");
                continue;
            }

            TransTaskDispatcher.removeTask(runTask);

            deleteLocalFile(runTask);
        }

        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                HiCloudSdkTransListDb.deleteFileTasks(McsRuntime.getContext(), type);
            }
        });

        autoRunAllTask();

    }

    /**
     * Builds one task from a FileNode. The node's fields map is assigned by reference, so an
     * EventID put here also appears in node.fields when that map was not null. For example, with a
     * network type other than 3 and isAllowCellular false, the task starts as pendding; otherwise
     * it is waitting. The order comes from the info center's next low-priority value.
     */
    private TransNode createTask(FileNode node, String batchId, TransNode.Type transType, FileNode.Type ext,
            String eventID) {
        // 生成任务基本数据
        TransNode info = new TransNode();
        info.id = UUID.randomUUID().toString();
        info.batchID = batchId;
        info.localPath = node.localPath;
        if (NetworkUtil.getNetType(McsRuntime.getContext()) != 3 && !node.isAllowCellular) {
            // 网络类型不为3且不允许蜂窝数据时挂起，否则等待
            info.status = McsStatus.pendding;
        } else {
            info.status = McsStatus.waitting;
        }
        info.order = getNewLowPriority();
        info.type = transType;
        info.mode = ext;
        info.file = node;
        // 设置参数
        info.fields = node.fields;
        info.isAllowCellular = node.isAllowCellular;
        info.parentID = node.parentID;

        if (!StringUtil.isNullOrEmpty(eventID)) {
            if (info.fields == null) {
                info.fields = new HashMap<>();
            }
            info.fields.put("EventID", eventID);
        }

        // info.file is the same object as node, so the filtered name is stored once and both
        // references see it.
        if (!StringUtil.isNullOrEmpty(node.name)) {
            node.name = TransTask.filterString(node.name);
            info.file.name = node.name;
        }
        return info;
    }

    /**
     * Returns the instance created at class load.
     */
    public static synchronized FileTask getInstance() {

        return mInstance;
    }

    /**
     * 从数据库中查询原始主事件ID
     * 
     * @param transNodeLst
     */
    private void setTransListCustInfo(TransNode[] transNodeLst) {
        // Makes one database lookup per task. A non-empty reserver2 from the custom table is
        // restored into fields as EventID, so tasks reloaded after a restart keep their event ID.
        if (null == transNodeLst || transNodeLst.length == 0) {
            Logger.d(getTAG(), "setTransListCustInfo null");
            return;
        }
        for (int i = 0; i < transNodeLst.length; i++) {
            HiCloudSdkTransListCustModel hiCloudSdkTransListCustModel = HiCloudSdkTransListCustDb.queryByTransID(
                    McsRuntime.getContext(), transNodeLst[i].id);
            if (null != hiCloudSdkTransListCustModel
                    && !StringUtil.isNullOrEmpty(hiCloudSdkTransListCustModel.reserver2)) {
                if (transNodeLst[i].fields == null) {
                    transNodeLst[i].fields = new HashMap<>();
                }
                transNodeLst[i].fields.put("EventID", hiCloudSdkTransListCustModel.reserver2);
            }
        }

    }

    /**
     * Returns null for a null or empty list, whereas addTasks returns an empty array. A batch ID
     * is made only for two or more files, so a single download has a null batchID. Tasks are
     * created in the searchByExt mode.
     */
    public TransNode[] addDownloadTasks(FileNode[] list, String catalogId, String serverUrl, String eventID,
            TransNode.Type transType) {
        if (list == null || list.length == 0) {
            return null;
        }

        Logger.i(getTAG(),
                new StringBuffer().append("transTask, addDownloadTasks, size = ").append(list.length).toString());

        String batchId = null;
        if (list.length > 1) {
            batchId = UUID.randomUUID().toString();
        }
        return addTasks(list, null, transType, FileNode.Type.searchByExt, batchId, eventID);
    }

    /**
     * Only these five types enter the wait queue. A task of any other type is still returned and
     * saved by addTasks but is never scheduled from memory. Group-share uploads are also grouped
     * by batchID in a separate list.
     */
    @Override
    protected void addTaskToMem(TransNode info, TransNode.Type transType) {
        if (transType == TransNode.Type.download || transType == TransNode.Type.upload
                || transType == TransNode.Type.shoot || transType == TransNode.Type.groupShareUpload
                || transType == TransNode.Type.groupShareDownload) {
            FileTaskInfoCenter.getInstance().addTaskToWaitQueue(info);
            if (transType == TransNode.Type.groupShareUpload) {
                FileTaskInfoCenter.getInstance().addGroupShareUploadTaskToList(info.batchID, info);
            }
        }
    }

    @Override
    protected void addTaskToMemory(TransNode info, TransNode.Type transType) {
        addTaskToMem(info, transType);

    }

    /**
     * Every task is in memory before any of them is saved, and the whole list is written in one
     * bulk insert on a worker thread. A failed insert therefore leaves tasks that are queued but
     * not stored.
     */
    @Override
    protected TransNode[] addTasks(FileNode[] nodeList, String[] intro, TransNode.Type type, FileNode.Type ext,
            String batchID, String eventID) {
        Logger.i(getTAG(), "transTask, addUploadTasks, start");

        List<TransNode> transList = new ArrayList<TransNode>();
        if (null == nodeList || nodeList.length == 0) {
            Logger.e(getTAG(), "transTask, addUploadTasks, files is null or empty");
            return transList.toArray(new TransNode[transList.size()]);
        }
        final ArrayList<HiCloudSdkTransListModel> sdkTransListModels = new ArrayList<HiCloudSdkTransListModel>();
        for (FileNode file : nodeList) {
            TransNode info = createTask(file, batchID, type, ext, eventID);
            // 添加进内存
            addTaskToMemory(info, type);
            transList.add(info);
            // 添加数据库
            HiCloudSdkTransListModel model = TransBeanUtil.convertTransNode2Model(info);
            sdkTransListModels.add(model);
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                HiCloudSdkTransListDb.bulkInsertOrUpdate(McsRuntime.getContext(), sdkTransListModels);
            }
        });

        Logger.i(getTAG(), "transTask, add Task Finish");

        return transList.toArray(new TransNode[transList.size()]);
    }

    /**
     * Unlike downloads, uploads always get a fresh batch ID, even for a single file.
     */
    public TransNode[] addUploadTasks(FileNode[] list, String catalogId, String localIds, String eventID,
            TransNode.Type transType) {
        if (list == null || list.length == 0) {
            return null;
        }

        Logger.i(getTAG(),
                new StringBuffer().append("transTask, addUploadTasks, size = ").append(list.length).toString());

        String batchId = UUID.randomUUID().toString();
        return addTasks(list, null, transType, FileNode.Type.all, batchId, eventID);
    }

    /**
     * Runs runnable tasks until none are left or the status leaves running.
     */
    @Override
    protected void autoRunAllTask() {
        Logger.i(getTAG(), "transTask, autoRunAllTask, status is " + status);

        /**
         * 当任务状态不为running时可能有暂停全部/删除任务的请求，此时需要停止自动运行
         */
        if (status != McsStatus.running) {
            Logger.i(getTAG(), "transTask, autoRunAllTask, no need to autoRunAllTask, status = " + status);
            return;
        }

        /**
         * 若已在自动执行中则不需要再执行了 同步确保不会出现两个线程同时执行的情况
         */
        synchronized (autoRunFlagObject) {
            if (isAutoRunTask) {
                Logger.i(getTAG(), "transTask, autoRunAllTask, no need to autoRunAllTask, isAutoRunTask = " + isAutoRunTask);
                return;
            }
            isAutoRunTask = true;
        }
        // The list is fetched and checked for emptiness under autoRunFlagObject, the same lock
        // used to set the flag. A caller that arrives just after the empty check finds the flag
        // already cleared and starts its own loop, so its request is not lost.
        synchronized (autoRunTaskObject) {
            while (true) {
                List<TransNode> taskToRunLst;
                synchronized (autoRunFlagObject) {
                    taskToRunLst = getTaskToRun();
                    if (null == taskToRunLst || taskToRunLst.isEmpty() || status != McsStatus.running) {
                        Logger.i(getTAG(), "transTask, autoRunAllTask, no task need to run, status = " + status);
                        isAutoRunTask = false;

                        break;
                    }
                }

                // runTask may call hungupTask with autoRun true, which comes back into this
                // method. That nested call returns at the flag check because the flag is still
                // set, so it never recurses into a second loop.
                for (TransNode taskToRun : taskToRunLst) {
                    runTask(taskToRun);
                }
            }
        }
    }

    /**
     * Public entry point for clearFileTask.
     */
    public void deleteAll(final String[] transIDs, final int type) {
        clearFileTask(transIDs, type);
    }

    @Override
    public void deleteTask(String[] transIDs) {
        super.deleteTask(transIDs);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * After the base-class handling, a worker thread saves any non-empty contentID. It then
     * deletes the custom row when the task has no batchID or its reserver2 is "IGNORE_EVENT", so
     * only batched rows with a real event stay stored.
     */
    @Override
    protected void doTaskFinish(final String transID, final String contentID) {
        super.doTaskFinish(transID, contentID);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (!StringUtil.isNullOrEmpty(contentID)) {
                    // 云相册上传完成，更新contentID
                    HiCloudSdkTransListCustDb.updateContentID(McsRuntime.getContext(), transID, contentID);
                }
                HiCloudSdkTransListCustModel model = HiCloudSdkTransListCustDb.queryByTransID(
                        McsRuntime.getContext(), transID);
                if (null != model && (StringUtil.isNullOrEmpty(model.batchID) || "IGNORE_EVENT".equals(model.reserver2))) {
                    // 移除多余数据
                    HiCloudSdkTransListCustDb.deleteByTransID(McsRuntime.getContext(), transID);
                }
            }
        });
    }

    /**
     * The status must be running before autoRunAllTask, which returns at once for any other
     * status.
     */
    @Override
    public void exec() {
        Logger.d(getTAG(), "transTask, exec");
        status = McsStatus.running;
        startRunningTasks();
        autoRunAllTask();
    }

    @Override
    protected TransNode[] getCurTaskLst() {
        return FileTaskInfoCenter.getInstance().getCurTaskLst();
    }

    @Override
    protected TransNode getLowPriorityRunTask(TransNode info) {
        return FileTaskInfoCenter.getInstance().getLowPriorityRunTask(info.type);
    }

    @Override
    protected Long getNewHighPriority() {
        return FileTaskInfoCenter.getInstance().getNewHighPriority();
    }

    @Override
    protected Long getNewLowPriority() {
        return FileTaskInfoCenter.getInstance().getNewLowPriority();
    }

    @Override
    protected String getTAG() {
        return TAG;
    }

    @Override
    protected String getTaskKey() {
        return "fileTask";
    }

    @Override
    protected TransNode[] getTaskLstByStatus(McsStatus status) {

        return FileTaskInfoCenter.getInstance().getCurTaskLstByStatus(status);

    }

    @Override
    protected int getTaskNumByStatus(McsStatus status) {
        return FileTaskInfoCenter.getInstance().getTaskNumByStatus(status);
    }

    @Override
    protected List<TransNode> getTaskToRun() {
        return FileTaskInfoCenter.getInstance().getFileTaskToRun();
    }

    @Override
    protected TransNode getTransNodeByID(String transID) {
        return FileTaskInfoCenter.getInstance().getTransNodeByID(transID);
    }

    /**
     * Does nothing for an empty ID or an ID not in memory. Otherwise it marks the task pending
     * with a new priority, stops it in the dispatcher and writes state 5 on a worker thread. The
     * write may happen after this method returns.
     */
    @Override
    public void hungupTask(final String transID, boolean autoRun) {
        if (StringUtil.isNullOrEmpty(transID)) {
            return;
        }

        TransNode taskInfo = hungupTaskInMem(transID);
        if (null == taskInfo) {
            return;
        }

        TransTaskDispatcher.stopTask(taskInfo);

        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), transID, 5);
            }
        });

        if (!autoRun) {
            return;
        }

        autoRunAllTask();
    }

    /**
     * Shares the pendding-with-new-priority update with hungupTask; stopTaskInMem does the same
     * with paused.
     */
    @Override
    protected TransNode hungupTaskInMem(String transID) {
        /* 如果是挂起,则优先级从新定义 */
        return FileTaskInfoCenter.getInstance().updateTaskStatusAndPriority(transID, McsStatus.pendding);
    }

    @Override
    protected TransNode increaseTaskPriority(String transID) {
        return FileTaskInfoCenter.getInstance().increaseTaskPriority(transID);
    }

    @Override
    public TransNode[] list() {

        return getCurTaskLst();
    }

    /**
     * Memory is cleared first so that reloading does not duplicate tasks. isRunningChange receives
     * the array even when it is null or empty. An empty result returns null and leaves the info
     * center cleared and not initialised.
     */
    @Override
    public TransNode[] load() {
        FileTaskInfoCenter.getInstance().clear();

        TransNode[] taskNodeLst = HiCloudSdkTransListDb.queryFileTask(McsRuntime.getContext());

        setTransListCustInfo(taskNodeLst);

        // 是否有要运行的任务与本地数据是否一致
        isRunningChange(taskNodeLst);

        if (null == taskNodeLst || taskNodeLst.length == 0) {
            return null;
        }

        // Tasks must be in the wait queue before init so that init sees the full list.
        FileTaskInfoCenter.getInstance().addTasksToWaitQueue(taskNodeLst);

        FileTaskInfoCenter.getInstance().init();

        return getCurTaskLst();
    }

    /**
     * 全部停止传输
     */
    public void pauseAll() {
        // The controller and dispatcher are stopped right away, but the stored state changes later
        // on a worker thread. Only the download and upload dispatcher types are stopped.
        Logger.d(TAG, "transTask, pauseAll");
        FileTransTaskControler.getInstance().stopAllTask();
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                HiCloudSdkTransListDb.stopAllFileTask(McsRuntime.getContext());
            }
        });
        TransTaskDispatcher.stopTask(TransNode.Type.download);
        TransTaskDispatcher.stopTask(TransNode.Type.upload);
    }

    /**
     * Group-share downloads use the download dispatcher. Every other type, including shoot and
     * groupShareUpload, stops the upload dispatcher.
     */
    public void pauseAll(final TransNode.Type type) {
        Logger.d(TAG, "transTask, pauseAll");
        FileTransTaskControler.getInstance().stopAllTask(type);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                HiCloudSdkTransListDb.stopAllFileTask(McsRuntime.getContext(), type);
            }
        });
        TransTaskDispatcher
                .stopTask(type == TransNode.Type.download || type == TransNode.Type.groupShareDownload ? TransNode.Type.download
                        : TransNode.Type.upload);
    }

    /**
     * Unlike pauseAll, this writes nothing to the database.
     */
    public void pauseAllExcept4gTask() {
        Logger.d(TAG, "transTask, pauseAll");
        FileTransTaskControler.getInstance().stopAllTaskExcept4gTask();
        TransTaskDispatcher.stopTaskExcept4g(TransNode.Type.download);
        TransTaskDispatcher.stopTaskExcept4g(TransNode.Type.upload);
    }

    @Override
    public void pauseTask(String transID) {
        super.pauseTask(transID);
    }

    @Override
    public void pauseTask(String transID, boolean autoRun) {
        super.pauseTask(transID, autoRun);
    }

    /**
     * Queues photo uploads in the all mode, with a batch ID only when there are two or more files.
     */
    public TransNode[] putPhotos(FileNode[] list, TransConstant.Quality type, String catalogId, String eventID) {
        if (list == null || list.length == 0) {
            return null;
        }

        Logger.i(getTAG(),
                new StringBuffer().append("transTask, putPhotos, size = ").append(list.length).toString());

        String batchId = null;
        if (list.length > 1) {
            batchId = UUID.randomUUID().toString();
        }
        return addTasks(list, null, TransNode.Type.upload, FileNode.Type.all, batchId, eventID);
    }

    @Override
    protected TransNode removeTaskInMem(String transID) {
        return FileTaskInfoCenter.getInstance().removeTaskFromQueue(transID);
    }

    /**
     * The status is set to running before the network check. On a network type other than 3, when
     * neither isAllowCellular nor isCellularOn is set, the task is switched to searchByExt mode
     * and hung up, which moves it back to pendding. Otherwise state 2 is written on a worker
     * thread, listeners get sub_started, and the dispatcher starts the transfer.
     */
    @Override
    protected void runTask(final TransNode runTaskInfo) {
        Logger.i(getTAG(), "transTask, runTask, runTaskInfo.id = " + runTaskInfo.id);

        TransNode[] transNodeLst = {runTaskInfo};

        runTaskInfo.status = McsStatus.running;

        // 停止传输数据流量上的文件任务，设为挂起
        if (NetworkUtil.getNetType(McsRuntime.getContext()) != 3 && !runTaskInfo.isAllowCellular
                && !runTaskInfo.isCellularOn) {
            runTaskInfo.mode = FileNode.Type.searchByExt;
            hungupTask(runTaskInfo.id, true);
        } else {

            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), runTaskInfo.id, 2);
                }
            });

            callback(McsEvent.sub_started, null, transNodeLst);

            TransTaskDispatcher.runTask(runTaskInfo);
        }

    }

    /**
     * Same batching rule as putPhotos, but uses the shoot type and photo mode.
     */
    public TransNode[] shootPhotos(FileNode[] list, String catalogId, String eventID) {
        if (list == null || list.length == 0) {
            return null;
        }

        Logger.i(getTAG(),
                new StringBuffer().append("transTask, shootPhotos, size = ").append(list.length).toString());

        String batchId = null;
        if (list.length > 1) {
            batchId = UUID.randomUUID().toString();
        }
        return addTasks(list, null, TransNode.Type.shoot, FileNode.Type.photo, batchId, eventID);
    }

    /**
     * 全部开始传输
     */
    public void startAll(boolean isCallback) {
        // Sets the status to running only when isCallback is true. The final call goes to the
        // base-class autoRunAllTask, not to this class's flag-guarded loop.
        Logger.d(TAG, "transTask, startAll, forceStart = " + isCallback);
        if (isCallback) {
            status = McsStatus.running;
        }
        startRunningTasks();
        FileTransTaskControler.getInstance().startAllTask();
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                HiCloudSdkTransListDb.startAllFileTask(McsRuntime.getContext());
            }
        });

        super.autoRunAllTask();
    }

    /**
     * Unlike startAll(boolean), this writes nothing to the database and starts tasks only through
     * the controller for the given type.
     */
    public void startAll(boolean isCallback, TransNode.Type transType) {
        Logger.d(TAG, "transTask, startAll, forceStart = " + isCallback);
        if (isCallback) {
            status = McsStatus.running;
        }
        startRunningTasks();
        FileTransTaskControler.getInstance().startAllTask(transType, true);
        super.autoRunAllTask();
    }

    /**
     * Always forces the status to running, then starts the 4G-marked tasks and runs this class's
     * loop.
     */
    public void startAll4GTask() {
        status = McsStatus.running;
        startRunningTasks();
        FileTransTaskControler.getInstance().startAll4GTask();
        autoRunAllTask();
    }

    public void startAllTaskExceptPause() {
        status = McsStatus.running;
        startRunningTasks();
        FileTransTaskControler.getInstance().startAllTaskExceptPause();
        autoRunAllTask();
    }

    /**
     * Unlike startAllTaskExceptPause, this skips startRunningTasks.
     */
    public void startAllTaskExceptPauseAnd4g() {
        status = McsStatus.running;
        FileTransTaskControler.getInstance().startAllTaskExceptPauseAnd4g();
        autoRunAllTask();
    }

    /**
     * The autoRunAllTask flag goes to the controller. The base-class autoRunAllTask is called
     * whatever that flag is.
     */
    public void startAllTaskExceptPauseAnd4g(TransNode.Type transType, boolean autoRunAllTask) {
        status = McsStatus.running;
        FileTransTaskControler.getInstance().startAllTaskExceptPauseAnd4g(transType, autoRunAllTask);
        super.autoRunAllTask();
    }

    /**
     * This class's loop runs whatever the value of the autoRunAllTask argument.
     */
    public void startAllTaskExceptPauseAnd4g(boolean autoRunAllTask) {
        status = McsStatus.running;
        FileTransTaskControler.getInstance().startAllTaskExceptPauseAnd4g(autoRunAllTask);
        autoRunAllTask();
    }

    @Override
    public void startTask(String transID, boolean autoRun) {
        super.startTask(transID, autoRun);
    }

    /**
     * Pausing also gives the task a new priority, in the same way as hanging up.
     */
    @Override
    protected TransNode stopTaskInMem(String transID) {
        return FileTaskInfoCenter.getInstance().updateTaskStatusAndPriority(transID, McsStatus.paused);
    }

    @Override
    protected void updateTaskProgress(String transID, long progress) {
        FileTaskInfoCenter.getInstance().updateTaskProgress(transID, progress);

    }

    @Override
    protected TransNode updateTaskStatus(String transID, McsStatus status) {
        return FileTaskInfoCenter.getInstance().updateTaskStatus(transID, status);
    }

    @Override
    protected TransNode updateTaskStatusAndPriority(String transID, McsStatus status) {
        return FileTaskInfoCenter.getInstance().updateTaskStatusAndPriority(transID, status);
    }

    /**
     * Wraps the node in a one-item list. The database update runs on the calling thread, unlike
     * most writes in this class.
     */
    public void updateTransTask4gAllowState(TransNode transNode, final boolean isAllow4GTask) {
        final List<TransNode> transNodeList = new ArrayList<TransNode>();
        transNodeList.add(transNode);
        HiCloudSdkTransListDb
                .updateTaskAllow4GStateUseSql(McsRuntime.getContext(), transNodeList, isAllow4GTask);
    }

    /**
     * Runs synchronously on the caller's thread.
     */
    public void updateTransTask4gAllowState(List<TransNode> transNode, final boolean isAllow4GTask) {
        HiCloudSdkTransListDb.updateTaskAllow4GStateUseSql(McsRuntime.getContext(), transNode, isAllow4GTask);
    }

}
