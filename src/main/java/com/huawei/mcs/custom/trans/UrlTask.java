/*
 * Manages download-by-URL tasks through UrlTaskInfoCenter, much as FileTask does through
 * FileTaskInfoCenter. addTask checks its inputs, builds a single downloadURL task through an
 * inherited addTasks overload and returns that task. Reload, lookup, priority and status changes
 * are all delegated to the URL info center, and only downloadURL tasks are admitted to its wait
 * queue.
 */
package com.huawei.mcs.custom.trans;

import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.trans.base.db.HiCloudSdkTransListDb;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.task.TransTask;
import com.huawei.mcs.cloud.trans.task.info.UrlTaskInfoCenter;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.List;

public class UrlTask extends TransTask {

    private static final String TAG = "UrlTask";

    /**
     * Created eagerly when the class loads and shared by every caller.
     */
    private static UrlTask mInstance = new UrlTask();

    public static synchronized UrlTask getInstance() {

        return mInstance;
    }

    /**
     * Returns null when either argument is empty or when no task was built; otherwise it returns
     * the only task, at index 0. The call passes no batch ID and no event ID.
     */
    public TransNode addTask(String url, String localPath) {
        if (StringUtil.isNullOrEmpty(url) || StringUtil.isNullOrEmpty(localPath)) {
            Logger.e(TAG, "transTask, addTaskToMemory, url = " + url + ", localPath = " + localPath);
            return null;
        }

        TransNode[] transNodeLst = addTasks(new String[] {url}, new String[] {localPath}, null, TransNode.Type.downloadURL,
                FileNode.Type.all, null);
        if (null == transNodeLst || transNodeLst.length < 1) {
            Logger.e(TAG, "transTask, addTaskToMemory, transNodeLst is null or empty.");
            return null;
        }
        return transNodeLst[0];
    }

    @Override
    protected void addTaskToMem(TransNode info, TransNode.Type transType) {
        // Any type other than downloadURL is dropped here and never queued.
        if (transType == TransNode.Type.downloadURL) {
            UrlTaskInfoCenter.getInstance().addTaskToWaitQueue(info);
        }

    }

    @Override
    protected TransNode[] getCurTaskLst() {
        return UrlTaskInfoCenter.getInstance().getCurTaskLst();
    }

    @Override
    protected TransNode getLowPriorityRunTask(TransNode info) {
        return UrlTaskInfoCenter.getInstance().getLowPriorityRunTask(info.type);
    }

    @Override
    protected Long getNewHighPriority() {
        return UrlTaskInfoCenter.getInstance().getNewHighPriority();
    }

    @Override
    protected Long getNewLowPriority() {
        return UrlTaskInfoCenter.getInstance().getNewLowPriority();
    }

    @Override
    protected String getTAG() {

        return TAG;
    }

    @Override
    protected String getTaskKey() {
        return "urlTask";
    }

    @Override
    protected TransNode[] getTaskLstByStatus(McsStatus status) {
        return UrlTaskInfoCenter.getInstance().getCurTaskLstByStatus(status);
    }

    @Override
    protected int getTaskNumByStatus(McsStatus status) {

        return UrlTaskInfoCenter.getInstance().getTaskNumByStatus(status);
    }

    @Override
    protected List<TransNode> getTaskToRun() {

        // The run loop in the base class draws tasks from this list.
        return UrlTaskInfoCenter.getInstance().getUrlTaskToRun();
    }

    @Override
    protected TransNode getTransNodeByID(String transID) {
        return UrlTaskInfoCenter.getInstance().getTransNodeByID(transID);
    }

    @Override
    protected TransNode hungupTaskInMem(String transID) {
        /* 如果是挂起,则优先级从新定义 */
        return UrlTaskInfoCenter.getInstance().updateTaskStatusAndPriority(transID, McsStatus.pendding);
    }

    @Override
    protected TransNode increaseTaskPriority(String transID) {
        return UrlTaskInfoCenter.getInstance().increaseTaskPriority(transID);
    }

    @Override
    public TransNode[] list() {
        return getCurTaskLst();
    }

    @Override
    public TransNode[] load() {
        // Memory is cleared before the database query so that a reload replaces tasks instead of
        // adding to them. Unlike FileTask.load, no EventID is restored from the custom table.
        UrlTaskInfoCenter.getInstance().clear();
        TransNode[] taskNodeLst = HiCloudSdkTransListDb.queryUrlTask(McsRuntime.getContext());

        // 是否有运行的任务与本地数据是否一致
        isRunningChange(taskNodeLst);

        // On an empty result the info center stays cleared and init is never called.
        if (null == taskNodeLst || taskNodeLst.length == 0) {
            return null;
        }

        UrlTaskInfoCenter.getInstance().addTasksToWaitQueue(taskNodeLst);
        UrlTaskInfoCenter.getInstance().init();

        return getCurTaskLst();
    }

    @Override
    protected TransNode removeTaskInMem(String transID) {
        return UrlTaskInfoCenter.getInstance().removeTaskFromQueue(transID);
    }

    @Override
    protected TransNode stopTaskInMem(String transID) {
        /* 如果是暂停,则优先级从新定义 */
        return UrlTaskInfoCenter.getInstance().updateTaskStatusAndPriority(transID, McsStatus.paused);
    }

    @Override
    protected void updateTaskProgress(String transID, long progress) {
        UrlTaskInfoCenter.getInstance().updateTaskProgress(transID, progress);

    }

    @Override
    protected TransNode updateTaskStatus(String transID, McsStatus status) {
        return UrlTaskInfoCenter.getInstance().updateTaskStatus(transID, status);
    }

    @Override
    protected TransNode updateTaskStatusAndPriority(String transID, McsStatus status) {
        return UrlTaskInfoCenter.getInstance().updateTaskStatusAndPriority(transID, status);
    }

}
