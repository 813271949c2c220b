/*
 * Queues and runs upload backup jobs through one shared operation instance, keeping queue order,
 * status and priority in WechatTaskCenter and the live WeChatTask workers in a static map keyed by
 * TransNode id. init registers the caller's callback, and addTasks turns FileNodes into waiting
 * TransNodes in the centre's wait queue. exec sets the operation running, restarts nodes already
 * marked running, and drains the queue through autoRunAllTask. Worker events come back through
 * mTransCallback into doCallback, which updates the centre, drops finished, failed or pending
 * workers from the map, starts more work, and forwards the event to the caller with per-status
 * task counts. Nothing is started while the operation status is anything other than running.
 */
package com.chinamobile.mcloud.sdk.backup.wechat;

import com.chinamobile.mcloud.sdk.backup.util.LogUtil;
import com.huawei.mcs.base.McsTask;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.task.netTask.WeChatTask;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WechatBackupTask extends McsOperation {
    /**
     * Live workers keyed by TransNode id. An entry is added only in runTask. It is removed by
     * cancelTask, stopTask, filterTaskByTypes, finish, failure and pending handling, while pause()
     * and cancel() leave paused workers in place so they can be resumed.
     */
    private static volatile Map<String,WeChatTask> taskMap = new ConcurrentHashMap<>();
    /**
     * Created once at class load, so getInstance always returns this same object.
     */
    private static WechatBackupTask mInstance = new WechatBackupTask();

    public static synchronized WechatBackupTask getInstance()
    {
        return mInstance;
    }

    private static final int limitpage = 500;
    /**
     * Lock held for the whole drain loop in autoRunAllTask.
     */
    private Object autoRunTaskObject = new Object();
    /**
     * Set while a drain loop is in progress, so that a call arriving during the loop, including
     * one made from a task callback, returns at once instead of starting a second loop.
     */
    private boolean isAutoRunTask = false;
    /**
     * Receiver of every event forwarded by both callback overloads; it stays null until init
     * succeeds.
     */
    private TransCallback callbackToInvoker;


    /**
     * Stores the invoker and callback and appends the operation to McsTask only when preInit
     * returns true; otherwise any earlier invoker and callback are kept.
     */
    public void init(Object invoker, TransCallback callback)
    {
        if (!preInit())
        {
            return;
        }
        mInvoker = invoker;
        callbackToInvoker = callback;

        McsTask.append(this);
    }
     /**
      * Cancels and removes every live worker whose node mode is in typeList, then asks the task
      * centre to filter its queue by the same types. Removal goes through the iterator, so the map
      * is changed during iteration without breaking it. Workers with a null value or null taskInfo
      * are left alone.
      */
     public void filterTaskByTypes(List<FileNode.Type> typeList){
        if(taskMap != null && !taskMap.isEmpty()){
                Iterator<Map.Entry<String, WeChatTask>> iterator = taskMap.entrySet().iterator();
                while (iterator != null && iterator.hasNext()){
                    WeChatTask weChatTask = iterator.next().getValue();
                    if(weChatTask == null){
                        continue;
                    }
                    TransNode taskInfo = weChatTask.taskInfo;
                    if(taskInfo != null && typeList.contains(taskInfo.mode)){
                        weChatTask.cancelTask();
                        iterator.remove();
                    }
                }

        }

        WechatTaskCenter.getInstance().filterTaskByTypes(typeList);
    }

    /**
     * Reads the task centre's current list rather than the live worker map, so waiting and paused
     * nodes without a worker are included.
     */
    public TransNode[] list()
    {
        return getCurTaskLst();
    }

    /**
     * 加载，用于获取所有任务
     */
    public TransNode[] load()
    {
        return getCurTaskLst();
    }

    /**
     * Cancels and drops only the live worker for this node id and leaves the centre's queue
     * untouched. A node with no worker is ignored.
     */
    public void cancelTask(TransNode transNodeById)
    {
        if (taskMap.containsKey(transNodeById.id))
        {
             WeChatTask weChatTask =  taskMap.get(transNodeById.id);
             weChatTask.cancelTask();
             taskMap.remove(transNodeById.id);
        }
    }

    /**
     * 暂停
     */
    @Override
    public void pause()
    {
        if (!prePause())
        {
            return;
        }

        TransNode[] runningTaskLst = getTaskLstByStatus(McsStatus.running);
        if (runningTaskLst != null && runningTaskLst.length > 0)
        {
            for (TransNode transNode : runningTaskLst)
            {
                stopTaskWithoutRemove(transNode);
            }
        }
    }

    /**
     * 取消
     */
    @Override
    public void cancel()
    {
        if (!preCancel())
        {
            return;
        }

        TransNode[] runningTaskLst = getTaskLstByStatus(McsStatus.running);
        if (runningTaskLst != null && runningTaskLst.length > 0)
        {
            for (TransNode transNode : runningTaskLst)
            {
                stopTaskWithoutRemove(transNode);
            }
        }
    }

    @Override
    public void exec()
    {
        Logger.d(getTAG(), "wechat backup transTask, exec");
        // Status must be set before the next two calls, because autoRunAllTask returns at once
        // unless the status is running.
        status = McsStatus.running;
        // Nodes left marked running, for example after pause(), are restarted before waiting nodes
        // are drained.
        startRunningTasks();
        autoRunAllTask();
    }

    /**
     * Removes the id from the centre queue first and cancels the worker only when the queue held
     * it. Unlike the array overload, it does not start further tasks afterwards.
     */
    protected void deleteTask(String transID)
    {
        Logger.i(getTAG(), "wechat backup transTask, deleteTask, transID = " + transID);
        TransNode task = removeTaskInMem(transID);
        if (task == null)
        {
            Logger.d(getTAG(), "wechat backup transTask, deleteTask, removeTaskInMem return null");
        }
        else
        {
            cancelTask(task);
        }
    }

    /**
     * A null or empty array returns without doing anything. Otherwise the tasks are deleted and
     * the queue is drained, so freed places are filled.
     */
    public void deleteTask(String[] transIDs)
    {
        Logger.i(getTAG(), "wechat backup transTask, deleteTask");

        if (CommonUtil.isStrArrayNullOrEmpty(transIDs))
        {
            return;
        }
        deleteTasks(transIDs);
        autoRunAllTask();
    }


    /**
     * Sends a progress event that carries only the current per-status counts and no nodes.
     */
    public void refresh()
    {
        callback(McsEvent.progress, null, null);
    }

    /**
     * Errors of type stateError are dropped without reaching the caller. Other errors are recorded
     * in result before forwarding. This overload passes no node list and adds no status counts.
     */
    @Override
    protected void callback(McsEvent mcsEvent, McsError mcsError, String mcsDesc, McsParam mcsParam)
    {
        Logger.d(getTAG(), "wechat backup transTask, callback, mcsEvent = " + mcsEvent + ", mcsError = " + mcsError);
        if (mcsEvent == McsEvent.error && mcsError == McsError.stateError)
        {
            return;
        }
        else if (mcsEvent == McsEvent.error)
        {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
        }

        if (null != callbackToInvoker)
        {
            // 调用用户注册的回调入口
            callbackToInvoker.transCallback(mInvoker, this, mcsEvent, mcsParam, null);
        }
    }


    /**
     * Does nothing when no caller callback is registered, and in that case the counts are not
     * computed. A null parameter is replaced, and any existing paramInt is overwritten with four
     * counts: index 0 waiting, 1 running, 2 paused, 3 failed.
     */
    protected void callback(McsEvent mcsEvent, McsParam mcsParam, TransNode[] transNodeLst)
    {
        if (null != callbackToInvoker)
        {
            // 调用用户注册的回调入口
            if (mcsParam == null)
            {
                mcsParam = new McsParam();
            }

            //在任何一个回调的参数中都告知处于各个任务状态的任务个数
            mcsParam.paramInt = new int[4];
            mcsParam.paramInt[0] = getTaskNumByStatus(McsStatus.waitting);
            mcsParam.paramInt[1] = getTaskNumByStatus(McsStatus.running);
            mcsParam.paramInt[2] = getTaskNumByStatus(McsStatus.paused);
            mcsParam.paramInt[3] = getTaskNumByStatus(McsStatus.failed);
            callbackToInvoker.transCallback(mInvoker, this, mcsEvent, mcsParam, transNodeLst);
        }
    }

    //region  其他函数
    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param)
    {
        return 0;
    }

    /**
     * 获取当前任务列表
     *
     * @return 当前任务
     */
    public TransNode[] getCurTaskLst()
    {
        return WechatTaskCenter.getInstance().getCurTaskLst();
    }

    /**
     * 过滤字符串中的斜杠
     */
    public static String filterString(String s)
    {
        String regEx = "[/]"; // 要过滤的特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(s);
        s = m.replaceAll("").trim(); // 删除字符串中符合regEx的部分
        return s;
    }

    /**
     * Shared by every WeChatTask built in runTask. The invoker carries the task's transID as a
     * String, and any other type would throw ClassCastException at the cast. Events for ids the
     * centre no longer holds are logged and answered with -1. All other events go to doCallback
     * and return 0.
     */
    private TransCallback mTransCallback = new TransCallback()
    {
        @Override
        public int transCallback(Object invoker, McsOperation operation, McsEvent mcsEvent, McsParam mcsParam,
                                 TransNode[] transNodes)
        {

            if (invoker == null)
            {
                Logger.w(getTAG(), "wechat transTask, transCallback, invoker is null");
                return -1;
            }
            String transID = (String) invoker;
            Logger.d(getTAG(), "wechat transTask, transCallback, transID = " + transID + ", event = " + mcsEvent);

            TransNode transNode = getTransNodeByID(transID);
            if (null == transNode)
            {
                Logger.w(getTAG(), "wechat transTask, transCallback, getTransNodeByID return null, transID = " + transID + ", event = " + mcsEvent);
                return -1;
            }

            doCallback(operation, mcsEvent, mcsParam, transNodes, transNode, transID);
            return 0;
        }
    };

    /**
     * Builds a waiting node with a fresh random UUID id and the order value from the centre's
     * getNewLowPriority. The mode comes from file.type, not from the mode argument.
     */
    private TransNode createTask(FileNode file, String batchID, TransNode.Type type, FileNode.Type mode,
                                 String eventID)
    {
        TransNode temp = new TransNode();
        temp.id = UUID.randomUUID().toString();
        temp.batchID = batchID;
        temp.localPath = file.localPath;
        temp.status = McsStatus.waitting;
        temp.order = getNewLowPriority();
        temp.type = type;
        temp.mode = file.type;
        temp.file = file;
        // This shares the FileNode's map by reference, so when file.fields is non-null the EventID
        // put below also appears in the caller's FileNode.
        temp.fields = file.fields;
        temp.isAllowCellular = file.isAllowCellular;

        if (!StringUtil.isNullOrEmpty(eventID)) {
            if (temp.fields == null) {
                temp.fields = new HashMap<>();
            }
            temp.fields.put("EventID", eventID);
        }

        if (!StringUtil.isNullOrEmpty(file.name)) {
            // temp.file is the caller's FileNode, so the caller's name is changed in place.
            temp.file.name = filterString(file.name);
        }

        temp.parentID = file.parentID;
        // The upload folder depends only on the node mode set above.
        temp.autoCreatePath = String.valueOf(getRemotePath(temp));
        return temp;
    }

    /**
     * Maps photo, video and document modes to their own folder under the backup root. Every other
     * mode, including null, goes to the catch-all folder.
     */
    private String getRemotePath(TransNode tempNode){
        String remotePath  = "来自微信备份/其他";
        FileNode.Type nodeType = tempNode.mode;
        if(nodeType == FileNode.Type.photo){
            remotePath = "来自微信备份/图片";
        }else if(nodeType == FileNode.Type.video){
            remotePath = "来自微信备份/视频";
        }else if(nodeType == FileNode.Type.document){
            remotePath = "来自微信备份/文档";
        }else{
            remotePath = "来自微信备份/其他";
        }

        return remotePath;

    }

    /**
     * Handles one worker event for the queued node. For weChatUpload events whose first node has a
     * file, the server file id is copied to the queued node and passed on as fileID. Success and
     * canceled are both handled as finished: the task leaves the queue and map, and more tasks are
     * started. Started events are only logged. Afterwards the event is always forwarded to the
     * caller with fresh counts.
     */
    private void doCallback(McsOperation operation, McsEvent mcsEvent, McsParam mcsParam, TransNode[] transNodes, TransNode transNode, String transID) {
        String fileID = null;
        if (transNode.type == TransNode.Type.weChatUpload && transNodes != null && transNodes.length > 0
                && transNodes[0].file != null)
        {
            transNode.file.id = transNodes[0].file.id;
            fileID = transNodes[0].file.id;
        }
        switch (mcsEvent)
        {
            case error:
                LogUtil.i("McsOperation", "wechat backup error:" + (transNode != null ? transNode.localPath : ""));
                doTaskFailed(transID, operation);
                break;
            case progress:
                // A progress event with no parameter changes no state but is still forwarded
                // below.
                if(mcsParam!=null)
                    doTaskProgress(transNode, mcsParam.paramLong);
                break;
            case success:
                doTaskFinish(transID, fileID);
                break;
            case canceled:
                doTaskFinish(transID, fileID);
                break;
            case pendding:
                doTaskPendding(transID);
                break;
            case resumed:
                doTaskResumed(transID);
                break;
            case started:
            case sub_started:
                LogUtil.i("McsOperation", "wechat backup start transId:"+transID + " path:"+ (transNode != null ? transNode.localPath : ""));
                break;
            default:
                break;
        }

        if (transNode.type == TransNode.Type.weChatUpload && transNodes != null
                && transNodes.length > 0 && transNodes[0].file != null)
        {
            transNode.file.id = transNodes[0].file.id;
        }

        Logger.d(getTAG(), "transTask, transCallback, transNode = " + transNode);
        // When the event supplies nodes, the operation result is attached to the reported node
        // instead of the queued one, and that reported array is what the caller receives.
        if (null != transNodes && null != transNodes[0]){
            transNode = transNodes[0];
        }
        transNode.result = operation.result;
        callback(mcsEvent, mcsParam, transNodes);
        Logger.d(getTAG(), "transTask, transCallback end, transNode = " + transNode);
    }

    /**
     * Same as the full overload with no event id.
     */
    public TransNode[] addTasks(FileNode[] files, String[] paths, TransNode.Type type, FileNode.Type mode,
                                String batchTaskID)
    {
        return addTasks(files, paths, type, mode, batchTaskID, null);
    }

    /**
     * Each file becomes a waiting node appended to the centre's wait queue. The nodes are returned
     * in input order, and a null or empty files array yields an empty array, never null. Nothing
     * starts here; exec or a later drain picks the new nodes up.
     */
    protected TransNode[] addTasks(FileNode[] files, String[] paths, TransNode.Type type, FileNode.Type mode,
                                String batchTaskID, String eventID) {
        Logger.i(getTAG(), "wechat backup transTask, addUploadTasks, start");
        List<TransNode> transNodeLst = new ArrayList<TransNode>();

        if (files == null || files.length == 0)
        {
            Logger.e(getTAG(), "wechat backup transTask, addUploadTasks, files is null or empty");
            return transNodeLst.toArray(new TransNode[transNodeLst.size()]);
        }
        for (FileNode file : files)
        {
            TransNode transNode = createTask(file, batchTaskID, type, mode, eventID);
            addTaskToMemory(transNode, type);
            transNodeLst.add(transNode);
        }

        Logger.i(getTAG(), "wechat backup transTask, addUploadTasks, end");
        return transNodeLst.toArray(new TransNode[transNodeLst.size()]);
    }

    /**
     * 挂起任务
     */
    public void hungupTask(String transID)
    {
        Logger.i(getTAG(), "wechat backup transTask, hungupTask, transID = " + transID);
        hungupTask(transID, true);
    }

    /**
     * A null or empty id, or an id the centre does not know, returns silently. Otherwise the node
     * is marked pending in the centre, and its worker is then paused and removed, so a later run
     * builds a new worker.
     */
    public void hungupTask(String transID, boolean isAutoRunAllTask)
    {
        if (StringUtil.isNullOrEmpty(transID))
        {
            return;
        }

        TransNode transNode = hungupTaskInMem(transID);
        if (transNode == null)
        {
            return;
        }

        stopTask(transNode);//真正停止任务

        updateTransTaskDBState(transID, 5);

        if (isAutoRunAllTask)
        {
            autoRunAllTask();
        }
    }

    /**
     * Repeatedly takes the centre's next batch and runs each node, stopping when a batch is empty.
     * It gives up mid-loop if the status leaves running, for example when doTaskPendding sets it
     * to pending. The flag is cleared on both exits; runTask marks each returned node running
     * before it starts.
     */
    protected void autoRunAllTask()
    {

        Logger.i(getTAG(), "wechat backup transTask, autoRunAllTask, status is " + status);
        if (status != McsStatus.running)
        {
            Logger.i(getTAG(), "wechat backup transTask, autoRunAllTask, no need to autoRunAllTask, status = " + status);
            return;
        }

        if (isAutoRunTask)
        {
            Logger.i(getTAG(), "transTask, autoRunAllTask, no need to autoRunAllTask, isAutoRunTask = " + isAutoRunTask);
            return;
        }

        isAutoRunTask = true;

        synchronized (autoRunTaskObject)
        {
            while (true)
            {
                List<TransNode> tasksToRun = getTaskToRun();
                if (tasksToRun == null || tasksToRun.isEmpty())
                {
                    break;
                }

                if (status != McsStatus.running)
                {
                    Logger.i(getTAG(), "wechat backup transTask, autoRunAllTask end, no task need to run, status = "
                            + status);
                    isAutoRunTask = false;
                    return;
                }

                for (TransNode transNode : tasksToRun)
                {
                    runTask(transNode);
                }
            }

            Logger.i(getTAG(),
                    "wechat backup transTask, autoRunAllTask end, no task need to run, status = " + status);
            isAutoRunTask = false;
        }
    }

    /**
     * 开始任务
     */
    public void startTask(final String transID, boolean forceStart)
    {
        Logger.i(getTAG(), "transTask, startTask, transID = " + transID + ", forceStart = " + forceStart);
        if (StringUtil.isNullOrEmpty(transID))
        {
            return;
        }

        TransNode transNodeToRun = getTransNodeByID(transID);
        if (transNodeToRun == null)
        {
            Logger.e(getTAG(), "wechat backup transTask, startTask, getTransNodeByID in mem return null");
            return;
        }
        // 针对微信备份,直接设置可以通过3g执行备份
        transNodeToRun.isAllowCellular = true;

        if (forceStart)
        {
            status = McsStatus.running;
            TransNode lowPriorityRunTask = getLowPriorityRunTask(transNodeToRun);
            if (lowPriorityRunTask != null)
            {
                pauseTask(lowPriorityRunTask.id, false);
                updateTaskStatus(lowPriorityRunTask.id, McsStatus.waitting);

                updateTransTaskDBState(lowPriorityRunTask.id, 0);

                runTask(transNodeToRun);
                return;
            }
            int maxNum = WechatTaskCenter.getInstance().maxUploadTaskNum;
            if (taskMap.size() < maxNum)
            {
                runTask(transNodeToRun);
                return;
            }
            else
            {
                Logger.d(getTAG(), "wechat backup transTask, startTask, curRunningTaskNum over MaxNum");
            }
        }
        // Reached when not forced or when no place was free. The node is set waiting with its
        // priority recalculated by the centre.
        updateTaskStatusAndPriority(transNodeToRun.id, McsStatus.waitting);
    }

    /**
     * 从内存中删除任务
     */
    protected void deleteTasks(String[] transIDs)
    {
        Logger.i(getTAG(), "wechat backup transTask, transfer deleteTask, transID = "
                + (transIDs == null ? 0 : transIDs.length));
        if (transIDs == null || transIDs.length == 0)
        {
            return;
        }

        StringBuilder where = new StringBuilder();

        for (int i = 0; i < transIDs.length; i++)
        {
            TransNode task = removeTaskInMem(transIDs[i]);
            if (task == null)
            {
                Logger.d(getTAG(), "wechat backup transTask, deleteTask, removeTaskInMem return null");
            }
            else
            {
                cancelTask(task);
            }

        }


        Logger.d("McsOperation", "wechat backup transfer deleteTransTaskByIDs start");

        Logger.d("McsOperation", "transfer deleteTransTaskByIDs end");
    }

    /**
     * True only when both arrays are non-empty and the same length; for example, two ids with
     * three paths gives false.
     */
    protected boolean checkInput(String[] ids, String[] localPaths)
    {
        if (CommonUtil.isStrArrayNullOrEmpty(ids) || CommonUtil.isStrArrayNullOrEmpty(localPaths))
        {
            Logger.e(getTAG(), "wechat backup transTask, checkInput, remotePathOrIDs or localPaths is null or empty");
            return false;
        }
        else if (ids.length != localPaths.length)
        {
            Logger.e(getTAG(),
                    "wechat backup transTask, checkInput, remotePathOrIDs's length is not equal localPaths's length");
            return false;
        }

        return true;
    }

    /**
     * The centre call both marks the node failed and returns it. An unknown id returns before
     * anything else, without starting more tasks. The operation's result is kept on the node
     * before it leaves the queue and the live map.
     */
    private synchronized void doTaskFailed(String transID, McsOperation operation)
    {
        Logger.i(getTAG(), "wechat backup transTask, doTaskFailed, transID = " + transID);

        TransNode removeTaskInMem = updateTaskStatusAndPriority(transID, McsStatus.failed);
        if (removeTaskInMem == null)
        {
            return;
        }
        removeTaskInMem.result = operation.result;

        updateTransTaskDBState(transID, 4);
        removeTaskInMem(transID);
        removeTaskInMap(removeTaskInMem);
        autoRunAllTask();
    }

    /**
     * Used for both success and cancel events. An id the queue no longer holds returns early,
     * leaving any worker in the map and starting nothing.
     */
    protected synchronized void doTaskFinish(String transID, String fileID)
    {
        Logger.d(getTAG(), "wechat backup transTask, doTaskFinish, transID = " + transID);

        TransNode removeTaskInMem = removeTaskInMem(transID);
        if (removeTaskInMem == null)
        {
            Logger.e(getTAG(), "wechat backup transTask, doTaskFinish, removeTaskInMem return null, transID = " + transID);
            return;
        }
        removeTaskInMap(removeTaskInMem);

        autoRunAllTask();
    }

    /**
     * Marks the node running again in the centre after its worker reports a resume.
     */
    private synchronized void doTaskResumed(String transID)
    {

        TransNode transNode = updateTaskStatusAndPriority(transID, McsStatus.running);
        if (transNode == null)
        {
            return;
        }

        updateTransTaskDBState(transID, 2);
    }

    /**
     * Sets the whole operation to pending before touching the node, which stops autoRunAllTask
     * from starting anything until exec or a forced startTask sets running again. The node stays
     * in the centre as pending, and its worker is only dropped from the map, not paused.
     */
    private synchronized void doTaskPendding(String transID)
    {
        status = McsStatus.pendding;
        TransNode transNode = updateTaskStatusAndPriority(transID, McsStatus.pendding);
        if (transNode == null)
        {
            return;
        }

        updateTransTaskDBState(transID, 5);
        removeTaskInMap(transNode);
    }

    /**
     * Needs at least two values but reads only index 0 as the completed size. Paused nodes are
     * ignored, and progress only moves forward: with completeSize 4096, a report of 2048 is
     * dropped and a report of 8192 is stored.
     */
    protected void doTaskProgress(TransNode transNode, long[] progressLong)
    {
        if (progressLong == null || progressLong.length < 2)
        {
            Logger.e(getTAG(), "wechat backup transTask, doTaskProgress, progress is null or length < 2, transID = "
                    + transNode.id);
            return;
        }

        if (transNode.status == McsStatus.paused)
        {
            return;
        }

        Logger.d(getTAG(), "wechat backup transTask, doTaskProgress, completeSize = " + transNode.completeSize
                + ", progress = " + progressLong[0] + ", progress[] = " + Arrays.toString(progressLong));

        if (transNode.completeSize < progressLong[0])
        {
            updateTaskProgress(transNode.id, progressLong[0]);
        }
    }

    protected int getTaskNumByStatus(McsStatus status)
    {
        return WechatTaskCenter.getInstance().getTaskNumByStatus(status);
    }
    protected Long getNewLowPriority()
    {
        return WechatTaskCenter.getInstance().getNewLowPriority();
    }

    protected Long getNewHighPriority()
    {
        return WechatTaskCenter.getInstance().getNewHighPriority();
    }

    protected TransNode increaseTaskPriority(String transID)
    {
        TransNode transNode = WechatTaskCenter.getInstance().increaseTaskPriority(transID);
        return transNode;
    }

    protected TransNode[] getTaskLstByStatus(McsStatus mcsStatus)
    {
        return WechatTaskCenter.getInstance().getCurTaskLstByStatus(mcsStatus);
    }

    protected List<TransNode> getTaskToRun()
    {
        return WechatTaskCenter.getInstance().getTaskToRun();
    }

    protected TransNode getTransNodeByID(String transId)
    {
        TransNode transNode = WechatTaskCenter.getInstance().getTransNodeByID(transId);

        return transNode;
    }

    /**
     * The centre picks the candidate by transfer type only.
     */
    protected TransNode getLowPriorityRunTask(TransNode transNodeToRun)
    {
        return WechatTaskCenter.getInstance().getLowPriorityRunTask(transNodeToRun.type);
    }

    /**
     * 根据当前正在运行的任务修正传入任务的运行/等待状态
     */
    protected void isRunningChange(TransNode[] transNodes)
    {
        TransNode[] runningTaskLst = getTaskLstByStatus(McsStatus.running);
        if (transNodes == null || transNodes.length == 0)
        {
            Logger.d(getTAG(), "get curTaskLst null");
            return;
        }

        if (runningTaskLst == null || runningTaskLst.length == 0)
        {
            Logger.d(getTAG(), "get tr null");
            for (TransNode transNode : transNodes)
            {
                if (McsStatus.running == transNode.status)
                {
                    transNode.status = McsStatus.waitting;
                }
            }
            return;
        }

        for (TransNode transNode : transNodes)
        {
            String id = transNode.id;
            if (StringUtil.isNullOrEmpty(id))
            {
                continue;
            }

            boolean isRunning = false;
            for (TransNode runningTask : runningTaskLst)
            {
                if (id.equals(runningTask.id))
                {
                    isRunning = true;
                    break;
                }
            }

            if (McsStatus.running == transNode.status)
            {
                if (!isRunning)
                {
                    transNode.status = McsStatus.waitting;
                }
            }
            else if (McsStatus.waitting == transNode.status)
            {
                if (isRunning)
                {
                    transNode.status = McsStatus.running;
                }
            }
        }
    }

    /**
     * Marks the node running and reports sub_started with counts before any worker starts. An
     * existing worker is reused, which resumes one paused by pause(). A new worker is created only
     * if the centre still holds the id; otherwise nothing runs, although the node was already
     * marked running and reported.
     */
    protected void runTask(TransNode transNode)
    {
        Logger.i(getTAG(), "wechat backup transTask, runTask, runTaskInfo.id = " + transNode.id);
        TransNode[] transNodes = {transNode};
        transNode.status = McsStatus.running;
        updateTransTaskDBState(transNode.id, 2);

        callback(McsEvent.sub_started, null, transNodes);
        if (taskMap.containsKey(transNode.id))
        {
            WeChatTask weChatTask = taskMap.get(transNode.id);
            weChatTask.runTask();
        }
        else
        {
            boolean taskExist = WechatTaskCenter.getInstance().isTaskExist(transNode.id);

            if (taskExist)
            {
                WeChatTask weChatTask = new WeChatTask(transNode, mTransCallback);
                taskMap.put(transNode.id,weChatTask);
                weChatTask.runTask();
            }
            else
            {
                Logger.d("McsOperation", "wechat backup transTask, runBackupTask, task not exist, id = " + transNode.id);
            }

        }
    }

    /**
     * Restarts every node the centre marks running; exec calls this before draining the waiting
     * queue.
     */
    protected void startRunningTasks()
    {
        Logger.d(getTAG(), "wechat backup transTask, startRunningTasks, status is " + status);
        TransNode[] runningTasks = getTaskLstByStatus(McsStatus.running);

        if (runningTasks == null || runningTasks.length <= 0)
        {
            return;
        }

        for (TransNode transNode : runningTasks)
        {
            runTask(transNode);
        }
    }

    /**
     * Returns the centre's node after setting it pending, or null for an unknown id.
     */
    protected TransNode hungupTaskInMem(String transID)
    {
        TransNode transNode = WechatTaskCenter.getInstance().updateTaskStatusAndPriority(transID, McsStatus.pendding);

        return transNode;
    }

    /**
     * Pauses without starting any other task.
     */
    public void pauseTask(String transId)
    {
        Logger.i(getTAG(), "wechat backup transTask, pauseTask, transID = " + transId);
        pauseTask(transId, false);
    }

    /**
     * Marks the node paused in the centre, then pauses and drops its worker, so a later runTask
     * builds a new WeChatTask, unlike after pause(). Drains afterwards only when asked.
     */
    protected void pauseTask(String transId, boolean isAutoRunAllTask)
    {
        if (StringUtil.isNullOrEmpty(transId))
        {
            return;
        }

        TransNode transNode = stopTaskInMem(transId);
        if (transNode == null)
        {
            return;
        }

        stopTask(transNode);

        updateTransTaskDBState(transId, 1);

        if (isAutoRunAllTask)
        {
            autoRunAllTask();
        }
    }

    /**
     * Returns null when the centre does not know the id, which makes pauseTask stop early.
     */
    protected TransNode stopTaskInMem(String transId)
    {
        TransNode transNode = WechatTaskCenter.getInstance().updateTaskStatusAndPriority(transId, McsStatus.paused);

        if (transNode == null)
        {
            return null;
        }

        return transNode;
    }

    public TransNode taskCallback(TransNode transNode )
    {

        return  transNode;
    }
    protected void updateTaskProgress(String transId, long progress)
    {
        WechatTaskCenter.getInstance().updateTaskProgress(transId, progress);
    }

    protected TransNode updateTaskStatusAndPriority(String transID, McsStatus status)
    {

        return WechatTaskCenter.getInstance().updateTaskStatusAndPriority(transID, status);
    }

    protected TransNode updateTaskStatus(String transID,McsStatus status)
    {

        return WechatTaskCenter.getInstance().updateTaskStatus(transID, status);
    }


    protected String getTAG()
    {
        return "McsOperation";
    }

    /**
     * Returns the removed node, or null when the queue did not hold the id; callers use null to
     * skip cancelling a worker.
     */
    public TransNode removeTaskInMem(String transID)
    {
        return WechatTaskCenter.getInstance().removeTaskFromQueue(transID);
    }

    /**
     * Keeps the map entry so runTask can resume the same worker.
     */
    private void stopTaskWithoutRemove(TransNode transNode)
    {
        if (taskMap.containsKey(transNode.id))
        {
            taskMap.get(transNode.id).pauseTask();
        }
    }

    /**
     * Pauses the worker and forgets it; a node without a worker is ignored.
     */
    private void stopTask(TransNode transNode)
    {
        if (taskMap.containsKey(transNode.id))
        {
            WeChatTask weChatTask =   taskMap.get(transNode.id);
            weChatTask.pauseTask();
            taskMap.remove(transNode.id);
        }
    }
    private void updateTransTaskDBState(String mcsId, int state)
    {
    }

    protected void addTaskToMemory(TransNode task, TransNode.Type operation)
    {
        addTaskToMem(task, operation);
    }



    /**
     * Drops only the map entry; the worker itself is neither paused nor cancelled here.
     */
    private void removeTaskInMap(TransNode transNode)
    {
        taskMap.remove(transNode.id);
    }

    /**
     * Appends the node to the end of the centre's wait queue.
     */
    protected void addTaskToMem(TransNode task, TransNode.Type operation)
    {
        WechatTaskCenter.getInstance().addTaskToWaitQueue( task);
    }
}
