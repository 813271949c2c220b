/*
 * Queues, starts, pauses, deletes and reports cloud file transfers by driving the FileTask engine
 * and mirroring each engine node into TransferTaskCacheManager. Uploads are keyed by localPath +
 * groupID and downloads by file id. Most public operations are submitted to a shared five-thread
 * pool, so callers return at once and results arrive as Handler messages or MessageCenter events.
 * getInstance must run first, because it creates the singleton and its TransferTaskCallBack and
 * passes both to FileTask.init. start reloads persisted nodes, rebuilds the cache, and then
 * resumes transfers.
 */
package com.chinamobile.mcloud.sdk.backup.bean.sms;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.chinamobile.mcloud.sdk.backup.bean.Base;
import com.chinamobile.mcloud.sdk.backup.bean.TransferTaskCacheManager;
import com.chinamobile.mcloud.sdk.backup.bean.TransferTaskInfo;
import com.chinamobile.mcloud.sdk.backup.bean.TransferUtils;
import com.chinamobile.mcloud.sdk.backup.comm.GlobalConfig;
import com.chinamobile.mcloud.sdk.backup.transfer.TransferTaskCallBack;
import com.chinamobile.mcloud.sdk.backup.util.ConfigUtil;
import com.chinamobile.mcloud.sdk.backup.util.Constants;
import com.chinamobile.mcloud.sdk.backup.util.LogUtil;
import com.chinamobile.mcloud.sdk.backup.util.MessageCenter;
import com.chinamobile.mcloud.sdk.backup.util.RecordPackageUtils;
import com.chinamobile.mcloud.sdk.backup.widget.sms.ThreadRunner;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.trans.base.db.util.TransTypeUtil;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.custom.trans.FileTask;
import com.huawei.tep.utils.StringUtil;

import base.common.util.text.StringChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TransferTaskManager {
    private static final String TAG = "TransferTaskManager";
    /**
     * Shared by every manager operation that runs off the caller thread. Up to five submitted
     * operations can run at once, so their order across threads is not guaranteed.
     */
    private static ExecutorService excutorPool = Executors.newFixedThreadPool(5);
    private static TransferTaskManager manager;
    /**
     * Created together with the singleton in getInstance and registered with FileTask. Delete and
     * pause paths also call it directly so that listeners see those events.
     */
    private static TransferTaskCallBack callback;
    /**
     * A copy-on-write list lets the send methods iterate while other threads add or remove
     * handlers, without a ConcurrentModificationException.
     */
    private List<Handler> handlers = new CopyOnWriteArrayList<>();
    /**
     * Once true, checkLogin returns early. It is refreshed at the end of each start run.
     */
    private boolean isLogin = false;
    private Context context;
    /**
     * Timestamp of the last accepted click, read and written only inside the synchronized isFast.
     */
    private static volatile long lastClickTime = 0L;

    private TransferTaskManager(Context context) {
        this.context = context;
    }

    /**
     * Builds one FileNode from base, queues it in FileTask under the transfer type that matches
     * taskType, records it in the cache, and calls exec. It is synchronized so that pool threads
     * adding tasks at the same time do not interleave their queue and cache updates.
     */
    private synchronized void addFileTask (final Base base, final int taskType, boolean isShare) {
        FileNode task = null;
        try {
            String idPath = base.getIdPath();

            // Types 2 and 8 are uploads and are built from the local file. Every other type, 1 and
            // 7 included, is built as a download.
            if (2 == taskType || 8 == taskType) {
                task = TransferUtils.buildUploadTask(context, base, taskType);
            } else {
                task = TransferUtils.buildDownloadTask(context, base, taskType);
            }
            if (task != null) {
                // Upload items are keyed by localPath + groupID and download items by the cloud
                // id, which matches the keys used by the cache lookups elsewhere in this class.
                if (2 == taskType) {// upload
                    FileTask.getInstance().addUploadTasks(new FileNode[]{task}, TransferUtils.buildSpace(context, base.getParentCatalogId(), idPath), null, null,
                            TransNode.Type.upload);
                    addUploadItems(TransNode.Type.upload, task.localPath + task.groupID, 0);
                } else if (8 == taskType) {
                    FileTask.getInstance().addUploadTasks(new FileNode[]{task}, TransferUtils.buildSpace(context, base.getParentCatalogId(), idPath), null, null,
                            TransNode.Type.groupShareUpload);
                    addUploadItems(TransNode.Type.groupShareUpload, task.localPath + task.groupID, 0);
                } else if (7 == taskType) {
                    FileTask.getInstance().addDownloadTasks(new FileNode[]{task}, TransferUtils.buildSpace(context, base.getParentCatalogId(), idPath), null, null,
                            TransNode.Type.groupShareDownload);
                    addDownloadItems(TransNode.Type.groupShareDownload, base.getId(), 0);
                } else {// download
                    FileTask.getInstance().addDownloadTasks(new FileNode[]{task}, TransferUtils.buildSpace(context, base.getParentCatalogId(), idPath), null, null,
                            TransNode.Type.download);
                    addDownloadItems(TransNode.Type.download, base.getId(), 0);
                }
                MessageCenter.getInstance().sendMessage(1073741870, Integer.valueOf(1));
                MessageCenter.getInstance().sendMessage(1073741853, Integer.valueOf(taskType));
                // The cache is refreshed before exec, so the new node already has a
                // TransferTaskInfo under its key when transfers begin.
                refershTasksCache();
                FileTask.getInstance().exec();
            } else {
                MessageCenter.getInstance().sendEmptyMessage(1073741863);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The UI result is true only when this is not a share task, a node was built, and isAdd
        // matches it. Any other case reports false, and sendUIMessage then also asks for a
        // refresh.
        sendUIMessage(taskType, !(isShare || (null == task || !isAdd(base, taskType, new FileNode[]{task}))));
    }

    /**
     * Batch version of addFileTask. It builds all nodes in one call, passes tag through to
     * FileTask, and fires the start and end events around the queueing. It is synchronized for the
     * same reason as addFileTask.
     */
    private synchronized void addFileTasks (List<Base> lists, final int taskType, String tag) {
        boolean hasTasks = false;
        boolean result = true;
        FileNode[] tasks = null;
        try {
            // The first item supplies the parent catalog and idPath for the whole batch. The
            // callers of this method pass only non-empty lists.
            String catalogID = lists.get(0).getParentCatalogId();
            String idPath = lists.get(0).getIdPath();
            if (2 == taskType || 8 == taskType) {
                tasks = TransferUtils.buildUploadTask(context, lists, taskType);
            } else {
                tasks = TransferUtils.buildDownloadTask(context, lists, taskType);
            }
            hasTasks = null != tasks && tasks.length > 0;

            if (hasTasks) {
                getInstance(context).sendMessage(1073741861, Integer.valueOf(taskType));
                String space = TransferUtils.buildSpace(context, catalogID, idPath);
                // extInfo is passed only for the two upload types. Downloads receive null.
                String extInfo = TransferUtils.buildExtInfo(context, catalogID, space, idPath);
                if (2 == taskType) {// upload
                    FileTask.getInstance().addUploadTasks(tasks, space, extInfo, tag, TransNode.Type.upload);
                } else if (8 == taskType) {
                    FileTask.getInstance().addUploadTasks(tasks, space, extInfo, tag, TransNode.Type.groupShareUpload);
                } else if (7 == taskType) {
                    FileTask.getInstance().addDownloadTasks(tasks, space, null, tag, TransNode.Type.groupShareDownload);
                } else {
                    FileTask.getInstance().addDownloadTasks(tasks, space, null, tag, TransNode.Type.download);
                }
                sendMessage(1073741864, Integer.valueOf(taskType));
                MessageCenter.getInstance().sendMessage(1073741853, Integer.valueOf(taskType));
                MessageCenter.getInstance().sendMessage(1073741870, Integer.valueOf(1));
                refershTasksCache();
                getInstance(context).sendMessage(1073741862, Integer.valueOf(taskType));
                // exec is handed to the designated "transfer" thread instead of running on the
                // pool thread, so this synchronized method returns without waiting for it.
                ThreadRunner.runInDesignatedThread("transfer", new Runnable() {
                    @Override
                    public void run() {
                        FileTask.getInstance().exec();
                    }
                });
            } else {
                MessageCenter.getInstance().sendEmptyMessage(1073741863);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // result is never reassigned, so this is true only when tasks were built and at least one
        // base matches a built node through isAdd.
        sendUIMessage(taskType, hasTasks && isAdd(lists, taskType, tasks) ? result : false);
    }

    /**
     * Lazily creates the singleton. An Activity is replaced by its application context so the
     * manager does not hold the Activity, and other context types are stored as given. Later calls
     * ignore their argument.
     */
    public static synchronized TransferTaskManager getInstance(Context context) {
        if (null == manager) {
            if (context instanceof Activity) {
                context = context.getApplicationContext();
            }
            manager = new TransferTaskManager(context);
            callback = new TransferTaskCallBack(context);
            // FileTask is initialised only once, on the call that creates the manager.
            FileTask.getInstance().init(manager, callback);
        }
        return manager;
    }

    /**
     * Debounce check: returns true when under 500 ms have passed since the last accepted call.
     * Only accepted calls move lastClickTime. For example, calls at 1000, 1300 and 1600 ms give
     * false, true, then false, because 1600 − 1000 = 600.
     */
    public static synchronized boolean isFast() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 500) {
            return true;
        } else {
            lastClickTime = now;
            return false;
        }
    }

    /**
     * Records every node in the engine as an upload or download item with value 0. Upload-type
     * nodes and backup nodes use localPath + groupID as the key, and all other nodes use the file
     * id.
     */
    private void startAndAllItems() {
        TransNode[] nodes = FileTask.getInstance().list();
        if (null != nodes && nodes.length > 0) {
            for (TransNode node : nodes) {
                if (TransTypeUtil.isCloudUploadTask(node.type) || TransNode.Type.backup == node.type) {
                    addUploadItems(node.type, node.localPath + node.file.groupID, 0);
                } else {
                    addDownloadItems(node.type, node.file.id, 0);
                }
            }
        }
    }

    public void addDownloadItems(TransNode.Type type, String id, int value) {
        TransferTaskCacheManager.getInstance().putDownloadItems(type, id, value);
    }

    /**
     * Ignores a handler that is already registered, so each handler receives each broadcast only
     * once.
     */
    public void addHandler(Handler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    /**
     * Same as addTask except that isShare is true, so the UI result sent by addFileTask is always
     * false.
     */
    public void addShareTask(final Base base, final int taskType) {
        excutorPool.execute(new Runnable() {
            @Override
            public void run() {
                addFileTask(base, taskType, true);
            }
        });
    }

    /**
     * The stored time is what isSucessUploadTask later compares with the file's lastModified.
     */
    public void addSucessTask(String path, long time, TransNode.Type type) {
        TransferTaskCacheManager.getInstance().putSucessItems(type, path, time);
    }

    public void addTask(final Base base, final int taskType) {
        excutorPool.execute(new Runnable() {
            @Override
            public void run() {
                addFileTask(base, taskType, false);
            }
        });
    }

    /**
     * Runs on the pool. A null or empty list is dropped silently, with no UI message.
     */
    public void addTaskLists(final List<Base> list, final int taskType) {
        excutorPool.execute(new Runnable() {
            @Override
            public void run() {
                if (list != null && list.size() > 0) {
                    LogUtil.d(TAG, "transfer task add");
                    TransferTaskManager.this.addFileTasks(list, taskType, null);
                }
            }
        });
    }

    /**
     * Same as addTaskLists but passes the tag "IGNORE_EVENT" through to FileTask.
     */
    public void addTaskListsIgnoreEvent(final List<Base> list, final int taskType) {
        excutorPool.execute(new Runnable() {
            @Override
            public void run() {
                if (list != null && list.size() > 0) {
                    LogUtil.d(TAG, "transfer task add");
                    TransferTaskManager.this.addFileTasks(list, taskType, "IGNORE_EVENT");
                }
            }
        });
    }

    public void addUploadItems(TransNode.Type type, String key, int value) {
        TransferTaskCacheManager.getInstance().putUploadItems(type, key, value);
    }

    /**
     * Always true here. It is protected, and startAll, startAllByCellularOn and startTask choose
     * their pause-instead-of-start branch through it.
     */
    protected boolean canExec() {
        return true;
    }

    /**
     * While not logged in, each call re-reads the login state and runs start again. Once isLogin
     * is true, the call does nothing.
     */
    public void checkLogin() {
        if (isLogin) {
            return;
        }
        isLogin = GlobalConfig.getInstance().isLogined(context);
        start();
    }

    public void clear() {
        TransferTaskCacheManager.getInstance().clearSucessItems();
    }

    /**
     * For each non-null node, the callback's delete handler is called with its cached info. Nodes
     * with a non-empty id are then removed from FileTask in one batch that is also given type. A
     * null or empty list sends no messages at all.
     */
    public void deleteAllFileTask(final int type, final ArrayList<TransNode> nodes) {
        excutorPool.execute(new Runnable() {
            @Override
            public void run() {
                if (null == nodes || nodes.isEmpty())
                    return;
                sendEmptyMesage(1073741859);
                ArrayList<String> items = new ArrayList<>();
                for (TransNode node : nodes) {
                    if (node == null)
                        continue;
                    // Cache key rule used throughout: upload tasks are keyed by localPath +
                    // groupID, and all others by the cloud file id.
                    String localPathKey = TransTypeUtil.isCloudUploadTask(node.type) ? node.localPath + node.file.groupID : node.file.id;
                    callback.onTaskDelete(TransferTaskCacheManager.getInstance().getTaskCache(node.type, localPathKey), true,
                            false);
                    if (!StringChecker.isEmpty(node.id)) {
                        items.add(node.id);
                    }
                }
                if (!items.isEmpty()) {
                    String[] ids = new String[items.size()];
                    items.toArray(ids);
                    FileTask.getInstance().deleteAll(ids, type);
                }
                sendEmptyMesage(1073741860);
                RecordPackageUtils.getInstance().get("30300053").finishSimple(context,
                        true);
            }
        });
    }

    /**
     * accountFlag is used as the cache key. The plain download cache is checked before the group
     * share download cache, only the first match is removed, and when neither matches nothing is
     * sent.
     */
    public void deleteDownloadingTasks(String accountFlag) {
        TransferTaskInfo downloadTask = TransferTaskCacheManager.getInstance().getTaskCache(TransNode.Type.download, accountFlag);
        TransferTaskInfo groupShareDownloadTask = TransferTaskCacheManager.getInstance().getTaskCache(TransNode.Type.groupShareDownload,
                accountFlag);
        // The item and cache entry are dropped here, synchronously, and the engine deletion is
        // queued on the pool through deleteTask.
        if (null != downloadTask) {
            getInstance(context).removeDownloadItem(downloadTask.getNode().type, downloadTask.getContentId());
            getInstance(context).removeCache(downloadTask.getNode());
            deleteTask(downloadTask.getNode());
        } else if (null != groupShareDownloadTask) {
            getInstance(context).removeDownloadItem(groupShareDownloadTask.getNode().type, groupShareDownloadTask.getContentId());
            getInstance(context).removeCache(groupShareDownloadTask.getNode());
            deleteTask(groupShareDownloadTask.getNode());
        } else {
            return;
        }

        sendMessage(1073741864, Integer.valueOf(-1));
    }

    /**
     * Deletes the engine task first and then notifies the callback with whatever info is still
     * cached under the node's key. A null node is ignored.
     */
    public void deleteTask(final TransNode node) {
        excutorPool.execute(new Runnable() {
            @Override
            public void run() {
                if (null != node) {
                    String localPathKey = TransTypeUtil.isCloudUploadTask(node.type) ? node.localPath + node.file.groupID : node.file.id;
                    FileTask.getInstance().deleteTask(new String[]{node.id});
                    callback.onTaskDelete(TransferTaskCacheManager.getInstance().getTaskCache(node.type, localPathKey), true, false);
                    sendEmptyMesage(1073741831);
                    RecordPackageUtils.getInstance().get("30300053").finishSimple(context,
                            true);
                }
            }
        });
    }

    /**
     * For each node, clears the cached item and cache entry. Downloads lose only their download
     * item, while uploads also trigger the callback's delete handler and lose their upload item.
     * The engine tasks are then deleted in one batch.
     */
    public void deleteTasks(final ArrayList<TransNode> nodes) {
        excutorPool.execute(new Runnable() {
            @Override
            public void run() {
                if (null == nodes || nodes.isEmpty())
                    return;
                LogUtil.i(TAG, "transfer delete start:" + (nodes == null ? 0 : nodes.size()));
                sendEmptyMesage(1073741859);
                ArrayList<String> items = new ArrayList<>();
                for (TransNode node : nodes) {
                    String localPathKey = TransTypeUtil.isCloudUploadTask(node.type) ? node.localPath + node.file.groupID : node.file.id;
                    if (!StringChecker.isEmpty(node.id)) {
                        items.add(node.id);
                    }
                    TransferTaskInfo task = TransferTaskCacheManager.getInstance().getTaskCache(node.type, localPathKey);
                    if (task != null) {
                        // Download tasks skip the callback here. Only upload-side entries go
                        // through onTaskDelete.
                        if (TransTypeUtil.isCloudDonwloadTask(task.getNode().type)) {
                            getInstance(context).removeDownloadItem(task.getNode().type, task.getContentId());
                            LogUtil.d("downloadItems", "onTaskDelete remove from downItes contentid: " + task.getContentId());
                        } else {
                            callback.onTaskDelete(task, false, true);
                            if (task.getBase() != null) {
                                // The upload item key is rebuilt from the base's local path, not
                                // from the node's localPath, so it is skipped when the info has no
                                // base.
                                getInstance(context).removeUploadItem(task.getNode().type, task.getBase().getLocalPath() + task.getNode().file.groupID);
                            }
                        }
                        getInstance(context).removeCache(task.getNode());
                    }
                }
                LogUtil.e(TAG, "transfer delete  removecache end");
                // Nodes whose id is empty are cleared from the caches but are not passed to
                // FileTask.
                if (!items.isEmpty()) {
                    String[] ids = new String[items.size()];
                    items.toArray(ids);
                    FileTask.getInstance().deleteTask(ids);
                }
                Message msg = new Message();
                msg.what = 1073741860;
                sendMessage(msg);
                LogUtil.e(TAG, "transfer delete end");
                sendMessage(1073741864, Integer.valueOf(-1));
                RecordPackageUtils.getInstance().get("30300053").finishSimple(context,
                        true);
            }
        });
    }

    /**
     * The refresh message is sent right away, before the queued start has run.
     */
    public void execAll() {
        execAll(2);
        sendMessage(1073741829, Integer.valueOf(3));
    }

    /**
     * The type argument is not read by the queued work. Every node is reset to mode all and all
     * non-paused tasks are started.
     */
    protected void execAll(final int type) {
        excutorPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Returning here still runs the finally block, so a refresh is sent even when
                    // selection mode blocks the start.
                    if (ConfigUtil.TransConfig.SELECTION_MODE)
                        return;
                    Thread.sleep(500);
                    tempStartAll();
                    FileTask.getInstance().startAllTaskExceptPause();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    refersh();
                }
            }
        });
    }

    /**
     * Counts map values equal to 1 into index 1 and values equal to 2 into index 2. Index 0 and
     * any other value are never counted. For example, {a=1, b=2, c=1, d=0} gives [0, 2, 1]. A null
     * map gives [0, 0, 0].
     */
    public int[] getItemsResult(Map<String, Integer> resultItems) {
        int[] result = new int[3];
        if (resultItems != null) {
            LogUtil.d(TAG, "Items Map size: " + resultItems.size());
            int sussNum = 0;
            int failNum = 0;
            Iterator<Map.Entry<String, Integer>> iterator = resultItems.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Integer> mapResult = iterator.next();
                if (mapResult.getValue() == 1) {
                    sussNum += 1;
                } else if (mapResult.getValue() == 2) {
                    failNum += 1;
                }
            }
            result[1] = sussNum;
            result[2] = failNum;
            LogUtil.d(TAG, "result sussNum : " + sussNum);
            LogUtil.d(TAG, "result failNum : " + failNum);

        }
        return result;
    }

    /**
     * Looks up the cached info for the node and overwrites it with the node's live cellular flag,
     * error code and node reference. It returns null when nothing is cached or the lookup throws.
     */
    public TransferTaskInfo getTaskInfo(final TransNode node) {
        TransferTaskInfo info = null;
        try {
            String localPathKey = TransTypeUtil.isCloudUploadTask(node.type) ? node.localPath + node.file.groupID : node.file.id;
            info = TransferTaskCacheManager.getInstance().getTaskCache(node.type, localPathKey);
            if (info != null) {
                info.isAllowCellular = node.isAllowCellular;
                if (node.result != null)
                    info.setErrorCode(node.result.mcsCode);
                info.setNode(node);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    public List<TransferTaskInfo> getTaskList() {
        List<TransferTaskInfo> result = new ArrayList<TransferTaskInfo>();
        try {
            TransNode[] list = FileTask.getInstance().list();
            if (list != null && list.length > 0) {
                for (TransNode node : list) {
                    // getTaskInfo can return null, so this list may hold null entries for nodes
                    // not in the cache. The filtered overload below skips them.
                    result.add(getTaskInfo(node));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 查询下载或者上传任务
     *
     * @param isUpload 上传或者下载
     */
    public List<TransferTaskInfo> getTaskList(boolean isUpload) {
        List<TransferTaskInfo> result = new ArrayList<TransferTaskInfo>();
        try {
            TransNode[] list = FileTask.getInstance().list();
            Log.e("TransferCloudUploadPrst", "getTaskList nodes.length: " + list.length);
            if (list != null && list.length > 0) {
                for (TransNode node : list) {
                    TransferTaskInfo taskInfo = null;
                    // The two branches differ only in which type test they apply. Nodes without
                    // cached info are left out in both.
                    if (isUpload) {
                        if (!TransTypeUtil.isCloudUploadTask(node.type)) {
                            continue;
                        }
                        taskInfo = getTaskInfo(node);
                        if (taskInfo == null) {
                            continue;
                        }
                    } else {
                        if (!TransTypeUtil.isCloudDonwloadTask(node.type)) {
                            continue;
                        }
                        taskInfo = getTaskInfo(node);
                        if (taskInfo == null) {
                            continue;
                        }
                    }
                    result.add(taskInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 查找已添加的下载任务
     *
     * @param path
     */
    public TransferTaskInfo getTransferDownloadTask(int tab, String path) {
        // Only tab 1 selects plain downloads. Every other tab value falls back to group share
        // downloads.
        TransNode.Type type = (tab == 1) ? TransNode.Type.download : TransNode.Type.groupShareDownload;
        return TransferTaskCacheManager.getInstance().getTaskCache(type, path);
    }

    /**
     * 查找已添加的上传任务
     *
     * @param path
     */
    public TransferTaskInfo getTransferTask(int tab, String path) {
        // Only tab 0 selects plain uploads. Every other tab value falls back to group share
        // uploads.
        TransNode.Type type = (tab == 0) ? TransNode.Type.upload : TransNode.Type.groupShareUpload;
        return TransferTaskCacheManager.getInstance().getTaskCache(type, path);
    }

    /**
     * Sums file sizes of the nodes that are not allowed to use cellular data. It runs on the
     * caller thread and boxes the result as a Long.
     */
    public Long getWaitWiFiTaskTotalSize() {
        Long size = 0L;
        for (TransNode transNode : FileTask.getInstance().list()) {
            if (!transNode.isAllowCellular) {
                size += transNode.file.size;
            }
        }
        return size;
    }

    public void hangupAllTaskToPendding() {
        excutorPool.execute(() -> {
            try {
                FileTask.getInstance().hangupAllTaskToPendding();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                refersh();
            }
        });
    }

    public void hangupAllTaskToPenddingExceptAllow4g() {
        excutorPool.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    FileTask.getInstance().hangupAllTaskToPenddingExceptAllow4g();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    refersh();
                }
            }
        });
    }

    /**
     * Group share types 8 and 7 are mapped to the plain upload and download engine types. Any
     * other value changes nothing but still sends the message.
     */
    public void hangupAllTaskWaitWiFi(int OperationTaskType) {
        excutorPool.execute(new Runnable() {
            @Override
            public void run() {
                if (OperationTaskType == 2 || OperationTaskType == 8) {
                    FileTask.getInstance().hangupPauseTaskToPendding(TransNode.Type.upload);
                } else if (OperationTaskType == 1 || OperationTaskType == 7) {
                    FileTask.getInstance().hangupPauseTaskToPendding(TransNode.Type.download);
                }
                sendMessage(1073741864, Integer.valueOf(OperationTaskType));
            }
        });
    }

    /**
     * Both branches hang up the engine task and refresh the upload list (2) or download list (1).
     * Only a task whose cached status is pending also gets the callback's pause event.
     */
    public void hangupTask(final TransNode node) {
        excutorPool.execute(new Runnable() {
            @Override
            public void run() {
                if (null != node) {
                    String localPathKey = TransTypeUtil.isCloudUploadTask(node.type) ? node.localPath + node.file.groupID : node.file.id;
                    TransferTaskInfo task = TransferTaskCacheManager.getInstance().getTaskCache(node.type, localPathKey);
                    node.mode = FileNode.Type.all;
                    if (task != null && task.getMcsStatus() == McsStatus.pendding) {
                        FileTask.getInstance().hungupTask(node.id, false);
                        callback.onTaskPause(task);
                        refreshTask(TransTypeUtil.isCloudUploadTask(node.type) ? 2 : 1);
                    } else {
                        FileTask.getInstance().hungupTask(node.id, false);
                        refreshTask(TransTypeUtil.isCloudUploadTask(node.type) ? 2 : 1);
                    }
                    RecordPackageUtils.getInstance().get("30300051").finishSimple(context,
                            true);
                }
            }
        });
    }

    /**
     * Returns on the first download-type node found running. An empty engine list gives false.
     */
    public boolean hasRunningDownloadTask() {
        TransNode[] tasks = FileTask.getInstance().list();
        if (tasks != null && tasks.length > 0) {
            for (TransNode task : tasks) {
                if (TransTypeUtil.isDownloadTask(task.type) && task.status == McsStatus.running) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否有进行中的任务
     */
    public boolean hasRunningTask() {
        TransNode[] tasks = FileTask.getInstance().list();
        if (tasks != null && tasks.length > 0) {
            for (TransNode task : tasks) {
                if (McsStatus.running == task.status) {
                    return true;
                }
            }
        }
        return false;
    }

    // type: 3 all, 2 upload, 1 download
    public boolean hasTask(int type) {
        boolean has = false;
        try {
            TransNode[] list = FileTask.getInstance().list();
            if (list != null && list.length > 0) {
                // Type 3 is true for any node at all. Types 2 and 1 scan for a matching node, and
                // any other type stays false.
                if (type == 3) {
                    has = true;
                } else {
                    for (TransNode node : list) {
                        if (type == 2) {
                            if (TransTypeUtil.isCloudUploadTask(node.type)) {
                                has = true;
                                break;
                            }
                        } else if (type == 1) {
                            if (TransTypeUtil.isCloudDonwloadTask(node.type)) {
                                has = true;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return has;
    }

    /**
     * Returns false as soon as any node is neither paused nor failed. An empty or null list
     * returns true.
     */
    public boolean hasTaskAndNoPause() {
        TransNode[] list = FileTask.getInstance().list();
        if (list != null && list.length > 0) {
            for (TransNode node : list) {
                if (node.status != McsStatus.paused && node.status != McsStatus.failed) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Clears the whole cache and rebuilds it from the engine list. An upload node is stored a
     * second time under its preview path when it has one, so lookups by either key reach the same
     * TransferTaskInfo.
     */
    protected void initTasksCache() {
        try {
            TransferTaskCacheManager.getInstance().clearAllCache();
            TransNode[] list = FileTask.getInstance().list();
            if (null != list && list.length > 0) {
                for (TransNode node : list) {
                    String localPathKey = TransTypeUtil.isCloudUploadTask(node.type) ? node.localPath + node.file.groupID : node.file.id;
                    TransferTaskInfo task = new TransferTaskInfo(node, context);
                    TransferTaskCacheManager.getInstance().putTaskCache(node.type, localPathKey, task);
                    if (TransTypeUtil.isCloudUploadTask(node.type)) {
                        if (!StringChecker.isEmpty(task.getPreviewPath())) {
                            TransferTaskCacheManager.getInstance().putTaskCache(node.type, task.getPreviewPath(), task);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only types 2 (local path match) and 1 (cloud id match) can return true. Other task types,
     * and any exception such as a null path, give false.
     */
    protected boolean isAdd(Base base, int taskType, FileNode[] task) {
        try {
            for (FileNode fileNode : task) {
                if (2 == taskType) {
                    if (fileNode.localPath.equals(base.getLocalPath())) {
                        return true;
                    }
                } else if (1 == taskType) {
                    if (fileNode.id.equals(base.getId())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True when at least one base in the list matches one of the built nodes.
     */
    protected boolean isAdd(List<Base> lists, int taskType, FileNode[] task) {
        for (Base base : lists) {
            if (isAdd(base, taskType, task)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Swaps the arguments to call the (path, type) overload.
     */
    public boolean isSucessUploadTask(int type, String path) {
        String _path = path;
        return isSucessUploadTask(_path, type);
    }

    /**
     * Type 2 reads the plain upload success map and every other type reads the group share upload
     * map.
     */
    public boolean isSucessUploadTask(String path, int type) {
        try {
            TransNode.Type technologyType = TransNode.Type.groupShareUpload;
            if (type == 2) {
                technologyType = TransNode.Type.upload;
            }
            Long time = TransferTaskCacheManager.getInstance().getSucessItem(technologyType, path);
            if (null != time) {
                // For uploads the recorded time must equal the file's current lastModified. For
                // example, recorded 5000 and file 5000 give true, but after an edit to 6000 the
                // result is false. For other types, any recorded entry counts.
                if (type == 2 || type == 8) {
                    File file = new File(path);
                    if (file.exists() && time == file.lastModified()) {
                        return true;
                    }
                    return false;
                }
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Types 2/8 pause uploads, 1/7 pause downloads, and any other value pauses everything. Node
     * modes are reset to all before the pause.
     */
    public void pauseAll(int type) {
        excutorPool.execute(new Runnable() {
            @Override
            public void run() {
                if (type == 2 || type == 8) {
                    tempStartAllUpload();
                    FileTask.getInstance().pauseAll(TransNode.Type.upload);
                } else if (type == 1 || type == 7) {
                    tempStartAllDownload();
                    FileTask.getInstance().pauseAll(TransNode.Type.download);
                } else {
                    tempStartAll();
                    FileTask.getInstance().pauseAll();
                }
                sendEmptyMesage(1073741855);
                RecordPackageUtils.getInstance().get("30300206").finishSimple(context,
                        true);
            }
        });
    }

    /**
     * Same flow as hangupTask but calls the engine's pause. The callback's pause event fires only
     * when the cached status is pending.
     */
    public void pauseTask(final TransNode node) {
        excutorPool.execute(new Runnable() {
            @Override
            public void run() {
                if (null != node) {
                    String localPathKey = TransTypeUtil.isCloudUploadTask(node.type) ? node.localPath + node.file.groupID : node.file.id;
                    TransferTaskInfo task = TransferTaskCacheManager.getInstance().getTaskCache(node.type, localPathKey);
                    node.mode = FileNode.Type.all;
                    if (task != null && task.getMcsStatus() == McsStatus.pendding) {
                        FileTask.getInstance().pauseTask(node.id);
                        callback.onTaskPause(task);
                        refreshTask(TransTypeUtil.isCloudUploadTask(node.type) ? 2 : 1);
                    } else {
                        FileTask.getInstance().pauseTask(node.id);
                        refreshTask(TransTypeUtil.isCloudUploadTask(node.type) ? 2 : 1);
                    }
                    RecordPackageUtils.getInstance().get("30300051").finishSimple(context,
                            true);
                }
            }
        });
    }

    /**
     * Unlike the single-argument version, this always fires the callback's pause event, even when
     * no info is cached, and passes isAutoRunAllTask on to the engine.
     */
    public void pauseTask(final TransNode node, final boolean isAutoRunAllTask) {
        excutorPool.execute(new Runnable() {
            @Override
            public void run() {
                if (null != node) {
                    String localPathKey = TransTypeUtil.isCloudUploadTask(node.type) ? node.localPath + node.file.groupID : node.file.id;
                    TransferTaskInfo task = TransferTaskCacheManager.getInstance().getTaskCache(node.type, localPathKey);
                    node.mode = FileNode.Type.all;
                    FileTask.getInstance().pauseTask(node.id, isAutoRunAllTask);
                    callback.onTaskPause(task);
                    refreshTask(TransTypeUtil.isCloudUploadTask(node.type) ? 2 : 1);
                    RecordPackageUtils.getInstance().get("30300051").finishSimple(context,
                            true);
                }
            }
        });
    }

    public void refersh() {
        sendEmptyMesage(1073741894);
    }

    /**
     * Adds cache entries only for nodes that have none yet and leaves existing entries untouched.
     * Each node is wrapped in its own try, so one failing node does not stop the rest.
     */
    protected void refershTasksCache() {
        try {
            TransNode[] list = FileTask.getInstance().list();
            if (null != list && list.length > 0) {
                for (TransNode node : list) {
                    try {
                        String localPathKey = TransTypeUtil.isCloudUploadTask(node.type) ? node.localPath + node.file.groupID : node.file.id;
                        TransferTaskInfo cacheTask = TransferTaskCacheManager.getInstance().getTaskCache(node.type,
                                localPathKey);
                        if (null == cacheTask) {
                            TransferTaskInfo task = new TransferTaskInfo(node, context);
                            TransferTaskCacheManager.getInstance().putTaskCache(node.type, localPathKey, task);
                            if (TransTypeUtil.isCloudUploadTask(node.type)) {
                                if (!StringChecker.isEmpty(task.getPreviewPath())) {
                                    TransferTaskCacheManager.getInstance().putTaskCache(node.type, task.getPreviewPath(), task);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshTask(int type) {
        sendMessage(1073741847, Integer.valueOf(type));
    }

    /**
     * Removes the entry stored under the node's primary key. An exception, such as from a null
     * node, is caught and printed.
     */
    public void removeCache(TransNode node) {
        try {
            String localPathKey = TransTypeUtil.isCloudUploadTask(node.type) ? node.localPath + node.file.groupID : node.file.id;
            TransferTaskCacheManager.getInstance().removeTaskCache(node.type, localPathKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeDownALl() {
        TransferTaskCacheManager.getInstance().removeDwonloadCache();
    }

    public void removeDownloadItem(TransNode.Type type, String id) {
        TransferTaskCacheManager.getInstance().removeDownloadItems(type, id);
    }

    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    /**
     * The caller supplies the key directly. A null node is logged and ignored.
     */
    public void removeTaskCache(TransNode node, String path) {
        if (node == null) {
            LogUtil.i(TAG, "removeTaskCache fail!  node cloud't be empty");
            return;
        }
        TransferTaskCacheManager.getInstance().removeTaskCache(node.type, path);
    }

    public void removeUploadAll() {
        TransferTaskCacheManager.getInstance().clearUploadCache();
    }

    public void removeUploadItem(TransNode.Type type, String key) {
        TransferTaskCacheManager.getInstance().removeUploadItems(type, key);
    }

    /**
     * Unlike the other senders, these messages do not carry arg1 = TRANSFER_CLOUD.
     */
    public void sendDelayMesage(int what, long delay) {
        for (Handler handler : handlers) {
            handler.sendEmptyMessageDelayed(what, delay);
        }
    }

    /**
     * A new Message is built per handler, because one Message instance can be queued to only one
     * handler.
     */
    public void sendEmptyMesage(int what) {
        for (Handler handler : handlers) {
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = Constants.TRANSFER_CLOUD;
            handler.sendMessage(msg);
        }
    }

    public void sendMessage(int what, Object obj) {
        sendMessage(obj, what);
    }

    /**
     * arg1 is set on the caller's message, and each handler then receives its own copy from
     * Message.obtain, so the original is never queued.
     */
    public void sendMessage(Message msg) {
        msg.arg1 = Constants.TRANSFER_CLOUD;
        for (Handler handler : handlers) {
            handler.sendMessage(Message.obtain(msg));
        }
    }

    public void sendMessage(Object obj, int what) {
        Message msg = new Message();
        msg.obj = obj;
        msg.what = what;
        sendMessage(msg);
    }

    protected void sendUIMessage(int taskType, boolean result) {
        // upload tasks (2, 8) and download tasks report different events
        int what = 822083585;
        if (2 != taskType && 8 != taskType) {
            what = 822083586;
        }
        MessageCenter.getInstance().sendEmptyMessage(what);
        // A failed or rejected add also triggers a list refresh.
        if (!result) {
            refersh();
        }
    }

    /**
     * Order matters: engine nodes are loaded, then cached, then recorded as items, and only after
     * that started, so cache lookups during the transfer find the entries.
     */
    public void start() {
        excutorPool.execute(new Runnable() {

            @Override
            public void run() {
                LogUtil.d(TAG, "excute start method to reload the transfer tasks");
                FileTask.getInstance().load();
                initTasksCache();
                startAndAllItems();
                MessageCenter.getInstance().sendMessage(1073741869, Integer.valueOf(1));
                FileTask.getInstance().startAllTaskExceptPauseAnd4g();
                refersh();
                isLogin = GlobalConfig.getInstance().isLogined(context);
            }
        });
    }

    /**
     * Types 2/8 and 1/7 act on uploads or downloads and other values act on all nodes. A click
     * starts every task through startAll(true, ...), while other calls skip paused and
     * cellular-restricted tasks.
     */
    public void startAll(final int startType, final boolean isClickStartAll) {
        excutorPool.execute(new Runnable() {

            @Override
            public void run() {
                if (canExec()) {
                    if (startType == 2 || startType == 8) {
                        tempStartAllUpload();
                        if (isClickStartAll) {
                            FileTask.getInstance().startAll(true, TransNode.Type.upload);
                        } else {
                            FileTask.getInstance().startAllTaskExceptPauseAnd4g(TransNode.Type.upload, false);
                        }
                    } else if (startType == 1 || startType == 7) {
                        tempStartAllDownload();
                        if (isClickStartAll) {
                            FileTask.getInstance().startAll(true, TransNode.Type.download);
                        } else {
                            FileTask.getInstance().startAllTaskExceptPauseAnd4g(TransNode.Type.download, false);
                        }
                    } else {
                        tempStartAll();
                        if (!isClickStartAll) {
                            FileTask.getInstance().startAllTaskExceptPauseAnd4g(false);
                        } else {
                            FileTask.getInstance().startAll(true);
                        }
                    }
                    startAndAllItems();
                } else {
                    // When canExec refuses, every node is set to searchByExt mode and paused
                    // instead of started.
                    try {
                        TransNode[] list = FileTask.getInstance().list();
                        if (list != null) {
                            for (TransNode node : list) {
                                node.mode = FileNode.Type.searchByExt;
                                FileTask.getInstance().pauseTask(node.id);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                sendEmptyMesage(1073741825);
            }
        });
    }

    /**
     * Runs on the caller thread, and only upload nodes have their mode reset before the engine
     * starts cellular tasks.
     */
    public void startAll4GTask() {
        tempStartAllUpload();
        FileTask.getInstance().startAll4GTask();
    }

    /**
     * Marks every node as cellular-on with mode all before starting all non-paused tasks. If
     * canExec refuses, it falls back to the same pause loop as startAll.
     */
    public void startAllByCellularOn() {
        excutorPool.execute(() -> {
            if (canExec()) {
                TransNode[] list = FileTask.getInstance().list();
                for (TransNode node : list) {
                    node.mode = FileNode.Type.all;
                    node.isCellularOn = true;
                }
                FileTask.getInstance().startAllTaskExceptPause();
                startAndAllItems();
            } else {
                try {
                    TransNode[] list = FileTask.getInstance().list();
                    if (list != null) {
                        for (TransNode node : list) {
                            node.mode = FileNode.Type.searchByExt;
                            FileTask.getInstance().pauseTask(node.id);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            sendEmptyMesage(1073741825);
        });
    }

    public void startAllTaskExceptPauseAnd4g() {
        tempStartAllUpload();
        FileTask.getInstance().startAllTaskExceptPauseAnd4g(false);
    }

    /**
     * A null node is rejected before anything is queued. Once queued, the task is started, or
     * paused if canExec refuses, and the matching list is refreshed.
     */
    public void startTask(final TransNode node) {
        if (null == node)
            return;
        excutorPool.execute(new Runnable() {
            @Override
            public void run() {
                if (canExec()) {
                    FileTask.getInstance().startTask(node.id, true);
                } else {
                    node.mode = FileNode.Type.searchByExt;
                    FileTask.getInstance().pauseTask(node.id);
                }
                RecordPackageUtils.getInstance().get("30300052").finishSimple(context,
                        true);
                refreshTask(TransTypeUtil.isCloudUploadTask(node.type) ? 2 : 1);
            }
        });
    }

    public void startTask(final String id) {
        excutorPool.execute(new Runnable() {
            @Override
            public void run() {
                if (!StringUtil.isNullOrEmpty(id)) {
                    TransNode[] list = FileTask.getInstance().list();
                    for (TransNode node : list) {
                        // Matches on the cloud file id, not the engine node id, so every node
                        // sharing that file id is started.
                        if (id.equals(node.file.id)) {
                            if (canExec()) {
                                FileTask.getInstance().startTask(node.id, true);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Resets every node's mode to all, undoing the searchByExt mode that the
     * pause-instead-of-start paths set. The upload and download variants below do the same for one
     * direction only.
     */
    protected void tempStartAll() {
        try {
            TransNode[] list = FileTask.getInstance().list();
            for (TransNode node : list) {
                node.mode = FileNode.Type.all;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void tempStartAllDownload() {
        try {
            TransNode[] list = FileTask.getInstance().list();
            for (TransNode node : list) {
                if (TransTypeUtil.isCloudDonwloadTask(node.type)) {
                    node.mode = FileNode.Type.all;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void tempStartAllUpload() {
        try {
            TransNode[] list = FileTask.getInstance().list();
            for (TransNode node : list) {
                if (TransTypeUtil.isCloudUploadTask(node.type)) {
                    node.mode = FileNode.Type.all;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a new thread from ThreadRunner rather than the shared pool. The list overload
     * behaves the same way.
     */
    public void updateTaskIsCellularState(final TransNode task, boolean isCellular) {
        ThreadRunner.runInNewThread(new Runnable() {
            @Override
            public void run() {
                FileTask.getInstance().updateTransTask4gAllowState(task, isCellular);
            }
        });
    }

    public void updateTaskIsCellularState(final List<TransNode> taskList, boolean isCellular) {
        ThreadRunner.runInNewThread(new Runnable() {
            @Override
            public void run() {
                FileTask.getInstance().updateTransTask4gAllowState(taskList, isCellular);
            }
        });
    }

}
