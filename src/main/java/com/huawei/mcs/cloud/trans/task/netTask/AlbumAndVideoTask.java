/*
 * Uploads one photo or video transfer node through an AlbumAndVideoPutFile operation. runTask
 * first asks SetFolderPreset to prepare the node's parent folder path. Only when that listener
 * reports success does setPresetSuccess build or re-initialise the put-file, choose between
 * resuming and a fresh upload from the upload-task database, attach the ExifCreateTime field and
 * start the transfer. Events from the put-file pass through a filtering callback that also applies
 * cancel or pause once the node's status has been changed elsewhere. cancelTask, pauseTask and
 * pendingTask act on the put-file only once it exists.
 */
package com.huawei.mcs.cloud.trans.task.netTask;

import android.media.ExifInterface;

import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.file.operation.SetFolderPreset;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.base.db.HiCloudSdkUploadTaskDb;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkUploadTaskModel;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AlbumAndVideoTask extends BaseTask implements SetFolderPreset.SetFolderPresetListener {
    private static final String TAG = "AlbumAndVideoTask";
    private AlbumAndVideoPutFile mPutFile;
    /**
     * Caller's callback; events that pass the filter in mTransCallback are forwarded here
     * unchanged.
     */
    private TransCallback callbackToInvoker;
    /**
     * Sits between the put-file and the caller. It returns -1 when there is no caller, ignores
     * events from any operation other than mPutFile, swallows stateError errors, and turns a
     * progress event into cancel or pause when the node's status already says canceled or paused.
     * Everything else is forwarded.
     */
    private TransCallback mTransCallback = new TransCallback() {

        @Override
        public int transCallback(Object userData, McsOperation op, McsEvent event, McsParam param, TransNode[] batchNodes) {
            if (callbackToInvoker == null) {
                Logger.e(TAG, "album an dvideo transCallback, callbackToInvoker is null");
                return -1;
            }

            // 非当前上传操作的回调不处理
            if (op == null || mPutFile == null || op != mPutFile) {
                Logger.w(TAG, "album an dvideo transCallback, event = " + event
                        + ", operation =  " + op + ", mPutFile = " + mPutFile);
                return 0;
            }

            // 状态错误不回调上层
            if (event == McsEvent.error && op.result.mcsError == McsError.stateError) {
                Logger.e(TAG, "album an dvideo transCallback, event = error, mcsError = stateError");
                return 0;
            }

            // 执行取消
            if (taskInfo.status == McsStatus.canceled && event == McsEvent.progress) {
                mPutFile.cancel();
                return 0;
            }

            // 执行暂停
            if (taskInfo.status == McsStatus.paused && event == McsEvent.progress) {
                mPutFile.pause();
                return 0;
            }

            // 回调上层调用方
            callbackToInvoker.transCallback(userData, op, event, param, batchNodes);
            return 0;
        }
    };

    /**
     * taskInfo is the inherited field that every other method reads; the put-file is built later,
     * in setPresetSuccess.
     */
    public AlbumAndVideoTask(TransNode taskInfo, TransCallback callback) {
        this.taskInfo = taskInfo;
        this.callbackToInvoker = callback;
    }

    @Override
    public void cancelTask() {
        Logger.i(TAG, "transTask, cancelTask");
        if (mPutFile == null) {
            Logger.i(TAG, "transTask, cancelTask, mPutFile is null");
            return;
        }

        mPutFile.cancel();
    }

    /**
     * Works only for nodes whose file type is photo; other nodes get null. The EXIF DateTime value
     * has its colons and spaces stripped, turning the form yyyy:MM:dd HH:mm:ss into
     * yyyyMMddHHmmss. Without a usable EXIF value, the file's last-modified time is formatted the
     * same way; File.lastModified gives 0 for a missing file, which formats as time zero.
     */
    private String getPhotoCreateTime() {
        String time = null;
        if (taskInfo.file != null && taskInfo.file.type == FileNode.Type.photo) {
            try {
                ExifInterface exifInterface = new ExifInterface(taskInfo.localPath);
                time = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                if (!StringUtil.isNullOrEmpty(time)) {
                    time = time.replace(":", "");
                    time = time.replace(" ", "");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (time == null || "".equals(time)) {
                File mediaFile = new File(taskInfo.localPath);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                long date = mediaFile.lastModified();
                time = dateFormat.format(date);
            }
        }

        return time;
    }

    /**
     * 向服务端请求时上传拍照时间
     */
    private void initCreateTime() {
        // Keeps an ExifCreateTime already present in the fields. Otherwise it adds the value from
        // getPhotoCreateTime when that is non-empty, creating the fields map if the node had none.
        // A null fields map stays null when no time is found.
        Map<String, String> fields = taskInfo.fields;
        if (fields != null) {
            if (!fields.containsKey("ExifCreateTime")) {
                String time = getPhotoCreateTime();
                if (!StringUtil.isNullOrEmpty(time)) {
                    taskInfo.fields.put("ExifCreateTime", time);
                }
            }
        } else {
            String time = getPhotoCreateTime();
            if (!StringUtil.isNullOrEmpty(time)) {
                Map<String, String> fieldsTmp = new HashMap<String, String>();
                fieldsTmp.put("ExifCreateTime", time);
                taskInfo.fields = fieldsTmp;
            }
        }
    }

    private void initPutFile() {
        String catalogID = taskInfo.file.parentID;
        String localPath = taskInfo.localPath;
        // The catalog path is parentID up to and including its last slash, so /a/b/c gives /a/b/.
        // With no slash, lastIndexOf is -1 and the prefix is empty.
        int temp = catalogID.lastIndexOf("/") + 1;
        FileNode catalog = CacheDbUtil.getFileNodeByRemotePath(catalogID.substring(0, temp), true);
        boolean isResume = false; // 是否支持续传
        if (catalog != null) {
            // A stored upload record for this catalog and local path decides resume. State 10000
            // deletes the record and forces a fresh upload; any other state resumes when the
            // stored local path matches.
            HiCloudSdkUploadTaskModel taskModel = HiCloudSdkUploadTaskDb.queryByIDIgnoreRemove(McsRuntime.getContext(),
                    catalog.id, localPath);
            if (taskModel != null) {
                if (taskModel.state == 10000) {
                    isResume = false;
                    HiCloudSdkUploadTaskDb.deleteByRemotePath(McsRuntime.getContext(), taskModel.remotePath,
                            taskModel.localPath);
                } else if (taskModel.localPath != null && taskModel.localPath.equals(localPath)) {
                    isResume = true;
                }
            }
        }

        if (isResume) {
            // An existing put-file is re-initialised and the method returns, so the upload name,
            // event id and share id below are set only when the put-file is first created.
            if (mPutFile != null) {
                mPutFile.init(taskInfo.id, mTransCallback, taskInfo, TransNode.Oper.RESUME);
                return;
            } else {
                mPutFile = new AlbumAndVideoPutFile(taskInfo.id, mTransCallback, taskInfo, TransNode.Oper.RESUME);
                mPutFile.setUploadName(taskInfo.file.name);
                // Batch members get IGNORE_EVENT; single tasks pass on an EventID field when one
                // is set and non-empty.
                if (taskInfo.batchID == null) {
                    if (taskInfo.fields != null) {
                        String eventID = taskInfo.fields.get("EventID");
                        if (!StringUtil.isNullOrEmpty(eventID)) {
                            mPutFile.setEventID(eventID);
                        }
                    }
                } else {
                    mPutFile.setEventID("IGNORE_EVENT");
                }
            }
        } else {
            // Fresh uploads read an overwrite setting only for backup and upload types; other
            // types keep 0. A value of 0 selects NEW and 1 selects OVER_WRITE.
            int configType = 0;
            if (TransNode.Type.backup == taskInfo.type) {
                configType = Integer.parseInt(McsConfig.get("HiCloud_BakTask_Overwrite"));
            } else if (TransNode.Type.upload == taskInfo.type) {
                configType = Integer.parseInt(McsConfig.get("HiCloud_FileTask_Overwrite"));
            }
            TransNode.Oper oper = null;
            if (0 == configType) {
                oper = TransNode.Oper.NEW;
            } else if (1 == configType) {
                oper = TransNode.Oper.OVER_WRITE;
            }

            if (mPutFile != null) {
                mPutFile.init(taskInfo.id, mTransCallback, taskInfo, oper);
                return;
            } else {
                mPutFile = new AlbumAndVideoPutFile(taskInfo.id, mTransCallback, taskInfo, oper);
                mPutFile.setUploadName(taskInfo.file.name);
                if (taskInfo.batchID == null) {
                    if (taskInfo.fields != null) {
                        String eventID = taskInfo.fields.get("EventID");
                        if (!StringUtil.isNullOrEmpty(eventID)) {
                            mPutFile.setEventID(eventID);
                        }
                    }
                } else {
                    mPutFile.setEventID("IGNORE_EVENT");
                }
            }
        }
        mPutFile.setShareID(taskInfo.file.fullPathInID);
    }

    private void runTaskContinue() {
        // Order matters: the put-file must exist before options are applied. initCreateTime runs
        // before option so that the ExifCreateTime field is included in the fields passed on.
        initPutFile();
        if (taskInfo != null) {
            initCreateTime();
            mPutFile.option(taskInfo.fields);
        }
        mPutFile.exec();
    }

    @Override
    public void pauseTask() {
        Logger.i(TAG, "transTask, pauseTask");
        if (mPutFile == null) {
            Logger.i(TAG, "transTask, pauseTask, mPutFile is null");
            return;
        }

        mPutFile.pause();
    }

    @Override
    public void pendingTask() {
        Logger.i(TAG, "transTask, pauseTask");
        if (mPutFile == null) {
            Logger.i(TAG, "transTask, pauseTask, mPutFile is null");
            return;
        }

        mPutFile.pending();
    }

    @Override
    public synchronized McsOperation runTask() {

        if (taskInfo == null) {
            Logger.e(TAG, "transTask, runTask, uploadTaskInfo is null");
            return null;
        }

        // 传输前，如果传输任务状态已经成功，则不传输
        switch (taskInfo.status) {
            // Every listed unfinished state, running included, starts the flow by presetting the
            // parent folder with this task as listener. A succeeded node is only logged.
            case failed:
            case canceled:
            case waitting:
            case paused:
            case running:
                Logger.d(TAG, "album an dvideo transTask, runTask, transNode state is " + taskInfo.status
                        + ", transID is " + taskInfo.id);
                String catalogID = taskInfo.file.parentID;
                SetFolderPreset presetTask = new SetFolderPreset();
                // Same catalog prefix as in initPutFile: parentID up to and including its last
                // slash.
                String temp = catalogID.substring(0, catalogID.lastIndexOf("/") + 1);
                presetTask.saveFolderPreset(new String[]{temp}, this);
                break;
            case succeed:
                Logger.w(TAG, "transTask, runTask, transNode state is succeed");
                break;
            default:
                break;
        }
        // Returns the put-file from an earlier run, or the one just built if the preset listener
        // has already been called.
        return mPutFile;
    }

    @Override
    public void setPresetSuccess() {
        runTaskContinue();
    }
}
