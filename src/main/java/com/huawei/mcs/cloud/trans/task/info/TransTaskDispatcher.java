/*
 * Dispatches file-transfer tasks (uploads, downloads, backup and restore, URL downloads, safe-box
 * transfers) and tracks them in static maps keyed by TransNode id. runTask hands work to a
 * background thread, which reuses a task already in taskMap or builds a new one from the callback
 * registered through init. The pause and pend methods remove matching tasks from taskMap and
 * safeBoxTaskMap, so those maps count what is still active, while unfinishedTaskMap keeps most
 * tasks so removeTask can still cancel them. Database state changes for upload tasks go through
 * HiCloudSdkUploadTaskDb.
 */
package com.huawei.mcs.cloud.trans.task.info;

import android.text.TextUtils;

import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.base.db.HiCloudSdkUploadTaskDb;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkUploadTaskModel;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.task.netTask.BaseTask;
import com.huawei.mcs.cloud.trans.task.netTask.DownloadTask;
import com.huawei.mcs.cloud.trans.task.netTask.DownloadUrlTask;
import com.huawei.mcs.cloud.trans.task.netTask.UploadTask;
import com.huawei.mcs.cloud.trans.util.NetworkUtil;
import com.huawei.mcs.contact.util.ThreadUtils;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TransTaskDispatcher {

    private static final String TAG = "TransTaskDispatcher";

    /**
     * Keys that init stores callbacks under: fileTask is used for plain upload and download,
     * bakTask for backup and restore, urlTask for downloadURL.
     */
    public static final String KEY_FILE_TASK = "fileTask";
    public static final String KEY_BAK_TASK = "bakTask";
    public static final String KEY_URL_TASK = "urlTask";
    public static final String KEY_SAFEBOX_TASK = "safeBoxTask";

    /**
     * Active non-safe-box tasks keyed by TransNode id; pause and pend methods remove entries, so
     * its size is the active count that checkTotalTaskNum compares with the configured maximum.
     */
    private static volatile Map<String, BaseTask> taskMap = new ConcurrentHashMap<>();// 普通文件任务
    /**
     * Safe-box tasks keyed by TransNode id; the safe-box branches of the pend and stop methods and
     * removeTaskInMap read it instead of taskMap.
     */
    private static Map<String, BaseTask> safeBoxTaskMap = new HashMap<>();// 保险箱任务
    /**
     * Tasks built by runUploadTask, runDownloadTask, runBackupTask and runRestoreTask stay here
     * after being paused, so removeTask and removeTaskInMemory can still cancel them once they
     * have left taskMap.
     */
    private static Map<String, BaseTask> unfinishedTaskMap = new HashMap<>();// 未完成的任务
    /**
     * Filled by init; if no callback was registered for a key, get returns null and that null is
     * passed to the new task's constructor.
     */
    private static Map<String, TransCallback> callbackMap = new HashMap<>(); // 各类任务的回调
    // 当前任务是否已满
    public static boolean checkTotalTaskNum() {
        Logger.d(TAG, "transTask, checkTotalTaskNum, curRunningTaskNum = " + taskMap.size());
        // The configured value is a string parsed with Integer.valueOf, so a missing or
        // non-numeric setting throws NumberFormatException; with a maximum of 3 and three active
        // tasks this returns true.
        return taskMap.size() >= Integer.valueOf(McsConfig.get("HiCloud_TransTask_MaxTotal"));
    }

    public static synchronized int getCurRunningTaskNum() {
        return taskMap.size();
    }

    // 当前保险箱任务数
    public static int getSafeBoxCurRunningTaskNum() {
        return safeBoxTaskMap.size();
    }

    public static void init(String type, TransCallback callback) {
        // A second call with the same key replaces the earlier callback for tasks built
        // afterwards.
        callbackMap.put(type, callback);
    }

    private static boolean isDownloadTask(TransNode.Type type) {
        return type == TransNode.Type.download || type == TransNode.Type.groupShareDownload
                || type == TransNode.Type.downloadThumbnail;
    }

    /**
     * These three safe-box types are the ones that removeTaskInMap and the single-task stop
     * methods route to safeBoxTaskMap.
     */
    private static boolean isSafeBoxTask(TransNode.Type type) {
        return type == TransNode.Type.safeBoxUpload || type == TransNode.Type.safeBoxDownload
                || type == TransNode.Type.safeBoxShoot;
    }

    private static boolean isUploadTask(TransNode.Type type) {
        // backup is not an upload type here, so the family checks match backup tasks only on the
        // exact type.
        return type == TransNode.Type.upload || type == TransNode.Type.groupShareUpload || type == TransNode.Type.shoot;
    }

    /**
     * Upload and download types match any member of their family, and other types need equality;
     * for example shoot with groupShareUpload gives true, backup with upload gives false, restore
     * with restore gives true.
     */
    private static boolean isSameFamily(TransNode.Type type, TransNode.Type taskType) {
        if (isUploadTask(type)) {
            return isUploadTask(taskType);
        }
        if (isDownloadTask(type)) {
            return isDownloadTask(taskType);
        }
        return type == taskType;
    }

    /**
     * Moves matching tasks to the waiting state with pendingTask and drops them from their map;
     * they stay in unfinishedTaskMap, so a later runTask with the same id builds a fresh task.
     */
    public static void pendingAllTask(TransNode.Type type) {// 状态切到等待
        switch (type) {
            case shoot:
            case upload:
            case backup:
            case groupShareUpload:
            case download:
            case downloadThumbnail:
            case downloadURL:
            case groupShareDownload:
            case restore:
                Iterator<String> itr = taskMap.keySet().iterator();
                List<String> list = new ArrayList<>();

                while (itr.hasNext()) {
                    String key = itr.next();
                    BaseTask task = taskMap.get(key);
                    // The type only picks a family: upload, groupShareUpload and shoot pend every
                    // running upload, groupShareUpload and shoot task, and download,
                    // groupShareDownload and downloadThumbnail pend every download,
                    // groupShareDownload and downloadThumbnail task. Tasks of type backup,
                    // restore or downloadURL are matched on the exact type.
                    boolean isTurePending = isSameFamily(type, task.taskInfo.type);
                    if (isTurePending) {
                        list.add(key);
                        task.pendingTask();
                    }
                }

                // Keys are collected during the scan and removed afterwards, so the map is not
                // changed while it is being iterated.
                for (String str : list) {
                    taskMap.remove(str);
                }

                break;
            case safeBoxShoot:
            case safeBoxUpload:
                // 保险柜任务也要切换到等待
            case safeBoxDownload:
                // safeBoxTaskMap is a plain HashMap, so removing inside this loop would throw
                // ConcurrentModificationException; that is why keys go to a list first.
                itr = safeBoxTaskMap.keySet().iterator();
                list = new ArrayList<>();

                while (itr.hasNext()) {
                    String key = itr.next();
                    BaseTask task = safeBoxTaskMap.get(key);
                    // Safe-box tasks are matched on the exact type, and those allowed to use
                    // cellular data are left running.
                    if (type == task.taskInfo.type && !task.taskInfo.isAllowCellular) {
                        list.add(key);
                        task.pendingTask();
                    }
                }

                for (String str : list) {
                    safeBoxTaskMap.remove(str);
                }
                break;
        }
    }

    /**
     * Same selection as pendingAllTask, except that tasks whose isAllowCellular is true are
     * skipped and stay active in taskMap.
     */
    public static void pendingAllTaskExcept4g(TransNode.Type type) {// 状态切到等待
        switch (type) {
            case download:
            case downloadThumbnail:
            case downloadURL:
            case groupShareDownload:
            case restore:
            case upload:
            case backup:
            case groupShareUpload:
            case shoot:
                Iterator<String> itr = taskMap.keySet().iterator();
                List<String> list = new ArrayList<>();
                while (itr.hasNext()) {
                    String key = itr.next();
                    BaseTask task = taskMap.get(key);

                    // For upload types this test selects the same tasks as isSameFamily; backup
                    // falls to the else branch and matches only backup tasks.
                    if (isUploadTask(type)) {
                        // 上传任务
                        if (isUploadTask(task.taskInfo.type) && !task.taskInfo.isAllowCellular) {
                            list.add(key);// 加入到暂停列表
                            task.pendingTask();
                        }
                    } else {
                        // 下载任务
                        if (isSameFamily(type, task.taskInfo.type) && !task.taskInfo.isAllowCellular) {
                            list.add(key);// 加入到暂停列表
                            task.pendingTask();
                        }
                    }

                }

                for (String str : list) {
                    taskMap.remove(str);
                }
                break;
            case safeBoxDownload:
            case safeBoxShoot:
            case safeBoxUpload:
                itr = safeBoxTaskMap.keySet().iterator();
                List<String> list1 = new ArrayList<>();

                while (itr.hasNext()) {
                    String key = itr.next();
                    BaseTask task = safeBoxTaskMap.get(key);
                    if (type == task.taskInfo.type && !task.taskInfo.isAllowCellular) {
                        list1.add(key);
                        task.pendingTask();
                    }
                }

                for (String str : list1) {
                    safeBoxTaskMap.remove(str);
                }

                break;
        }

    }

    // 移除任务
    public static void removeTask(TransNode info) {
        // A task known to unfinishedTaskMap is cancelled and dropped from both maps; otherwise,
        // for upload-like types, only the database record is changed. A downloadURL task, never
        // put in unfinishedTaskMap and not an upload type, reaches neither branch.
        if (unfinishedTaskMap.containsKey(info.id)) {
            unfinishedTaskMap.get(info.id).cancelTask();
            unfinishedTaskMap.remove(info.id);
            taskMap.remove(info.id);
        } else if (info.type == TransNode.Type.upload || info.type == TransNode.Type.backup || info.type == TransNode.Type.shoot
                || info.type == TransNode.Type.groupShareUpload) {
            // info.file must be non-null here; the record is looked up by its parent id and the
            // local path, and a null result skips the update.
            HiCloudSdkUploadTaskModel model = HiCloudSdkUploadTaskDb.queryByIDIgnoreRemove(McsRuntime.getContext(), info.file.parentID, info.localPath);

            if (model != null) {
                // The state value 10000 is written using the record's own catalog id and local
                // path rather than the node's.
                HiCloudSdkUploadTaskDb.updateStateByRemotePath(McsRuntime.getContext(), model.parentCatalogID, model.localPath, 10000);
            }
        }

    }

    /**
     * Drops the entry without pausing or cancelling the task, and leaves unfinishedTaskMap
     * unchanged.
     */
    public static void removeTaskInMap(TransNode info) {
        if (isSafeBoxTask(info.type)) {
            safeBoxTaskMap.remove(info.id);
        } else {
            taskMap.remove(info.id);
        }
    }

    // 移除在内存池里的任务
    public static boolean removeTaskInMemory(TransNode info) {
        // Returns true only when the task was found in unfinishedTaskMap and cancelled; on false
        // nothing is touched, including any taskMap entry.
        if (unfinishedTaskMap.containsKey(info.id)) {
            unfinishedTaskMap.get(info.id).cancelTask();
            unfinishedTaskMap.remove(info.id);
            taskMap.remove(info.id);

            return true;
        }

        return false;
    }

    public static void removeTaskInUnfinishedMap(TransNode info) {
        // Forgets the task without cancelling it, after which removeTask and removeTaskInMemory
        // can no longer reach it.
        unfinishedTaskMap.remove(info.id);
    }

    /**
     * An id already in taskMap is resumed; the cast assumes that entry is an UploadTask and throws
     * ClassCastException otherwise.
     */
    private static void runBackupTask(TransNode info) {
        if (taskMap.containsKey(info.id)) {
            UploadTask task = (UploadTask) taskMap.get(info.id);
            task.runTask();
        } else {
            // A task is only built when BakTaskInfoCenter still knows the id, so a removed backup
            // is not restarted.
            if (!BakTaskInfoCenter.getInstance().isTaskExist(info.id)) {
                Logger.d(TAG, "transTask, runBackupTask, task not exist, id = " + info.id);
                return;
            }
            UploadTask task = new UploadTask(info, callbackMap.get(KEY_BAK_TASK));
            // The task is registered in both maps before runTask, so it is counted and reachable
            // by the stop and remove methods while it starts.
            taskMap.put(info.id, task);
            unfinishedTaskMap.put(info.id, task);
            task.runTask();
        }
    }

    private static void runDownloadTask(TransNode info) {
        Logger.d(TAG, "start run runDownloadTask");
        if (taskMap.containsKey(info.id)) {
            DownloadTask task = (DownloadTask) taskMap.get(info.id);
            task.runTask();
        } else {
            // New download tasks need the id to be present in FileTaskInfoCenter and use the
            // fileTask callback.
            if (!FileTaskInfoCenter.getInstance().isTaskExist(info.id)) {
                Logger.d(TAG, "transTask, runDownloadTask, task not exist, id = " + info.id);
                return;
            }
            DownloadTask task = new DownloadTask(info, callbackMap.get(KEY_FILE_TASK));
            taskMap.put(info.id, task);
            unfinishedTaskMap.put(info.id, task);
            task.runTask();
        }
    }

    private static void runDownloadUrlTask(TransNode info) {
        if (taskMap.containsKey(info.id)) {
            DownloadUrlTask task = (DownloadUrlTask) taskMap.get(info.id);
            task.runTask();
        } else {
            if (!UrlTaskInfoCenter.getInstance().isTaskExist(info.id)) {
                Logger.d(TAG, "transTask, runDownloadUrlTask, task not exist, id = " + info.id);
                return;
            }
            DownloadUrlTask task = new DownloadUrlTask(info, callbackMap.get(KEY_URL_TASK));

            // Unlike the other builders this one does not add to unfinishedTaskMap, so after a
            // pause removes it from taskMap, removeTaskInMemory returns false for it.
            taskMap.put(info.id, task);
            task.runTask();
        }
    }

    private static void runGroupShareDownloadTask(TransNode info) {
        Logger.d(TAG, "start run runDownloadTask");
        taskMap.containsKey(info.id);
    }

    private static void runGroupShareUploadTask(TransNode info) {
        taskMap.containsKey(info.id);
    }

    private static void runRestoreTask(TransNode info) {
        if (taskMap.containsKey(info.id)) {
            DownloadTask task = (DownloadTask) taskMap.get(info.id);
            task.runTask();
        } else {
            // Restore shares BakTaskInfoCenter and the bakTask callback with backup but runs as a
            // DownloadTask.
            if (!BakTaskInfoCenter.getInstance().isTaskExist(info.id)) {
                Logger.d(TAG, "transTask, runRestoreTask, task not exist, id = " + info.id);
                return;
            }
            DownloadTask task = new DownloadTask(info, callbackMap.get(KEY_BAK_TASK));
            taskMap.put(info.id, task);
            unfinishedTaskMap.put(info.id, task);
            task.runTask();
        }
    }

    private static void runSafeBoxDownloadTask(TransNode info) {
        Logger.d(TAG, "start run runSafeBoxDownloadTask");
        safeBoxTaskMap.containsKey(info.id);
    }

    private static void runSafeBoxUploadTask(TransNode info) {
        safeBoxTaskMap.containsKey(info.id);
    }

    public static void runTask(final TransNode transNode) {
        // The work runs on a thread from ThreadUtils, so this returns before the task starts;
        // downloadThumbnail and safeBoxShoot match no case and are ignored.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                TransNode info = transNode;

                switch (info.type) {
                    case safeBoxUpload:
                        runSafeBoxUploadTask(info);
                        break;
                    case safeBoxDownload:
                        runSafeBoxDownloadTask(info);
                        break;
                    case upload:
                    case shoot:
                        runUploadTask(info);
                        break;
                    case download:
                        runDownloadTask(info);
                        break;
                    case backup:
                        runBackupTask(info);
                        break;
                    case downloadURL:
                        runDownloadUrlTask(info);
                        break;
                    case groupShareUpload:
                        runGroupShareUploadTask(info);
                        break;
                    case groupShareDownload:
                        runGroupShareDownloadTask(info);
                        break;
                    case restore:
                        runRestoreTask(info);
                        break;
                }

            }
        });
    }

    private static void runUploadTask(TransNode info) {
        if (taskMap.containsKey(info.id)) {
            UploadTask task = (UploadTask) taskMap.get(info.id);

            // When getNetType returns anything other than 3 and the node has neither
            // isAllowCellular nor isCellularOn set, the existing task is paused instead of
            // resumed; for example, a result of 2 with both flags false pauses it.
            if (NetworkUtil.getNetType(McsRuntime.getContext()) != 3
                    && !info.isAllowCellular && !info.isCellularOn) {
                // 流量下
                task.pauseTask();
                return;
            }

            task.runTask();

        } else {
            if (!FileTaskInfoCenter.getInstance().isTaskExist(info.id)) {
                Logger.d(TAG, "transTask, runUploadTask, task not exist, id = " + info.id);
                return;
            }

            UploadTask task = new UploadTask(info, callbackMap.get(KEY_FILE_TASK));

            // The task is registered before the network check, so a task paused straight away
            // still counts toward checkTotalTaskNum and can be found by id.
            taskMap.put(info.id, task);
            unfinishedTaskMap.put(info.id, task);

            // 不允许使用移动流量的任务先暂停
            if (NetworkUtil.getNetType(McsRuntime.getContext()) != 3
                    && !info.isAllowCellular
                    && !info.isCellularOn) {
                task.pauseTask();
                return;
            }

            task.runTask();
        }
    }

    // 暂停任务
    public static void stopTask(TransNode.Type type) {
        switch (type) {
            case shoot:
            case upload:
            case backup:
            case groupShareUpload:
                Iterator<String> itr = taskMap.keySet().iterator();
                List<String> list = new ArrayList<>();
                while (itr.hasNext()) {
                    String key = itr.next();
                    BaseTask task = taskMap.get(key);
                    // The backup type is matched on the exact type, because isUploadTask
                    // excludes backup.
                    boolean isTurePending = isSameFamily(type, task.taskInfo.type);
                    if (isTurePending) {
                        list.add(key);
                        task.pauseTask();
                    }
                }
                for (String str : list) {
                    taskMap.remove(str);
                }

                break;
            case download:
            case downloadThumbnail:
            case downloadURL:
            case groupShareDownload:
            case restore:
                // download, downloadThumbnail and groupShareDownload pause every download-family
                // task; downloadURL and restore are matched on the exact type.
                itr = taskMap.keySet().iterator();
                // Only the keys of this map are used, for removal after the scan.
                Map<String, BaseTask> removeMap = new HashMap<>();

                while (itr.hasNext()) {
                    String key = itr.next();
                    BaseTask task = taskMap.get(key);

                    boolean isTurePending = isSameFamily(type, task.taskInfo.type);
                    if (isTurePending) {
                        removeMap.put(key, task);
                        task.pauseTask();
                    }
                }
                for (String key : removeMap.keySet()) {
                    taskMap.remove(key);
                }
                break;
            case safeBoxDownload:
            case safeBoxShoot:
            case safeBoxUpload:
                itr = safeBoxTaskMap.keySet().iterator();
                list = new ArrayList<>();

                while (itr.hasNext()) {
                    String key = itr.next();
                    BaseTask task = safeBoxTaskMap.get(key);
                    if (type == task.taskInfo.type) {
                        list.add(key);
                        task.pauseTask();
                    }
                }

                for (String str : list) {
                    safeBoxTaskMap.remove(str);
                }

                break;
        }

    }

    // 暂停任务
    public static void stopTask(TransNode info) {
        // Pauses one task by id in the map chosen by isSafeBoxTask and then removes it; an unknown
        // id returns without doing anything.
        Map<String, BaseTask> map;

        if (isSafeBoxTask(info.type)) {
            if (!safeBoxTaskMap.containsKey(info.id)) {
                return;
            }

            safeBoxTaskMap.get(info.id).pauseTask();
            map = safeBoxTaskMap;
        } else {
            if (!taskMap.containsKey(info.id)) {
                return;
            }

            taskMap.get(info.id).pauseTask();
            map = taskMap;
        }

        map.remove(info.id);

    }

    /**
     * Pause counterpart of pendingAllTaskExcept4g: only tasks whose isAllowCellular is false are
     * paused and removed, while tasks allowed on cellular keep running.
     */
    public static void stopTaskExcept4g(TransNode.Type type) {
        switch (type) {
            case shoot:
            case upload:
            case backup:
            case groupShareUpload:
                Iterator<String> itr = taskMap.keySet().iterator();
                List<String> list = new ArrayList<>();
                while (itr.hasNext()) {
                    String key = itr.next();
                    BaseTask task = taskMap.get(key);

                    if (isUploadTask(type)) {
                        // 上传任务
                        if (isUploadTask(task.taskInfo.type) && !task.taskInfo.isAllowCellular) {
                            list.add(key);// 加入到暂停列表
                            task.pauseTask();
                        }
                    } else {
                        // 下载任务
                        if (isSameFamily(type, task.taskInfo.type) && !task.taskInfo.isAllowCellular) {
                            list.add(key);// 加入到暂停列表
                            task.pauseTask();
                        }
                    }

                }

                // 剔除任务
                for (String str : list) {
                    taskMap.remove(str);
                }

                break;
            case download:
            case downloadURL:
            case groupShareDownload:
            case restore:
            case downloadThumbnail:
                itr = taskMap.keySet().iterator();
                list = new ArrayList<>();

                while (itr.hasNext()) {
                    String key = itr.next();
                    BaseTask task = taskMap.get(key);
                    if (isUploadTask(type)) {
                        // 上传任务
                        if (isUploadTask(task.taskInfo.type) && !task.taskInfo.isAllowCellular) {
                            list.add(key);
                            task.pauseTask();
                        }
                    } else {
                        // 下载任务
                        if (isSameFamily(type, task.taskInfo.type) && !task.taskInfo.isAllowCellular) {
                            list.add(key);
                            task.pauseTask();
                        }
                    }
                }

                for (String str : list) {
                    taskMap.remove(str);
                }
                break;
            case safeBoxDownload:
            case safeBoxShoot:
            case safeBoxUpload:
                itr = safeBoxTaskMap.keySet().iterator();
                List<String> list1 = new ArrayList<>();

                while (itr.hasNext()) {
                    String key = itr.next();
                    BaseTask task = safeBoxTaskMap.get(key);
                    // Safe-box tasks are matched on the exact type.
                    if (type == task.taskInfo.type && !task.taskInfo.isAllowCellular) {
                        // 只暂停掉不允许4g的任务
                        list1.add(key);
                        task.pauseTask();
                    }
                }

                for (String str : list1) {
                    safeBoxTaskMap.remove(str);
                }
                break;
        }

    }

    // 暂停任务，任务不会从map中移除
    public static void stopTaskWithoutRemove(TransNode info) {
        // The paused task stays in its map, so it still counts in getCurRunningTaskNum and
        // checkTotalTaskNum, and a later runTask with the same id resumes this same object.
        Map<String, BaseTask> map;
        if (isSafeBoxTask(info.type)) {
            if (!safeBoxTaskMap.containsKey(info.id)) {
                return;
            }
            map = safeBoxTaskMap;
        } else {
            if (!taskMap.containsKey(info.id)) {
                return;
            }
            map = taskMap;
        }

        map.get(info.id).pauseTask();
    }

    // 更新数据库中对应上传任务的状态
    public static int updateTaskInDB(String remotePath, String localPath) {
        // TextUtils.isEmpty treats null as empty, so a null or empty path returns 0 without
        // touching the database.
        if (TextUtils.isEmpty(remotePath) || TextUtils.isEmpty(localPath)) {
            return 0;
        }

        // The result of updateStateByRemotePaths is returned unchanged, and the state written is
        // 10000, the same value removeTask writes.
        return HiCloudSdkUploadTaskDb.updateStateByRemotePaths(McsRuntime.getContext(), remotePath, localPath,
                10000);
    }

}
