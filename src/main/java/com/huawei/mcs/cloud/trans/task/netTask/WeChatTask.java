/*
 * Uploads one local file for a TransNode through a WeChatPutFile, first saving a folder preset for
 * the target directory and building the uploader only after that preset reports success. runTask
 * starts the preset. setPresetSuccess then continues into runTaskContinue, which creates or
 * re-initialises mPutFile, adds an ExifCreateTime field and executes the upload. Whether the
 * upload resumes or starts anew depends on a stored upload record for the same parent folder and
 * local path. Uploader events pass through mTransCallback, which drops stale or state-error events
 * and applies pending pause or cancel requests before forwarding the rest to the caller's
 * callback.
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
import com.huawei.mcs.cloud.trans.operation.WeChatPutFile;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WeChatTask extends BaseTask implements SetFolderPreset.SetFolderPresetListener {
    private static final String TAG = "WeChatTask";
    // 上传类
    private WeChatPutFile mPutFile;
    // 调用传输接口时传入的回调
    private TransCallback callbackToInvoker;

    public WeChatTask(TransNode taskInfo, TransCallback callback) {
        this.taskInfo = taskInfo;
        this.callbackToInvoker = callback;
    }

    // 真正的回调使用该对象
    private TransCallback mTransCallback = new TransCallback() {
        // Returns -1 only when the caller gave no callback; every other path returns 0, including
        // the events it swallows.
        @Override
        public int transCallback(Object sender, McsOperation operation, McsEvent event, McsParam pMcsParam,
                                 TransNode[] pTransNode) {
            // 防止出现空指钟
            if (callbackToInvoker == null) {
                Logger.e(TAG, "wechat transCallback, callbackToInvoker is null");
                return -1;
            }
            // Events from any operation other than the current mPutFile, such as one left over
            // from an earlier run, are dropped so they never reach the caller.
            if (operation == null || mPutFile == null || operation != mPutFile) {
                // 过滤失效的task对象的回调
                Logger.w(TAG, "wechat transCallback, event = " + event + ", operation =  " + operation + ", mPutFile = " + mPutFile);
                return 0;
            }
            if (event == McsEvent.error) {
                // Error events whose result is stateError are swallowed here instead of being
                // forwarded.
                if (operation.result.mcsError == McsError.stateError) {
                    Logger.e(TAG, "wechat transCallback, event = error, mcsError = stateError");
                    return 0;
                }
            }
            //上传异步取消，暂停消息处理
            if (taskInfo.status == McsStatus.canceled
                    && event == McsEvent.progress) {
                // A cancel or pause set on taskInfo.status takes effect on the next progress
                // event: that event stops the uploader and is not forwarded.
                mPutFile.cancel();
                return 0;
            } else if (taskInfo.status == McsStatus.paused
                    && event == McsEvent.progress) {
                mPutFile.pause();
                return 0;
            }
            // 传入真实回调
            callbackToInvoker.transCallback(sender, operation, event, pMcsParam, pTransNode);
            return 0;
        }
    };

    @Override
    public void cancelTask() {
        Logger.i(TAG, "transTask, cancelTask");
        // Until setPresetSuccess has built the uploader there is nothing to stop, so the request
        // is only logged; pauseTask and pendingTask behave the same way.
        if (null == mPutFile) {
            Logger.i(TAG, "transTask, cancelTask, mPutFile is null");
            return;
        }
        mPutFile.cancel();
    }

    @Override
    public void pauseTask() {
        Logger.i(TAG, "transTask, pauseTask");
        if (null == mPutFile) {
            Logger.i(TAG, "transTask, pauseTask, mPutFile is null");
            return;
        }
        mPutFile.pause();
    }

    @Override
    public void pendingTask() {
        Logger.i(TAG, "transTask, pauseTask");
        if (null == mPutFile) {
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
        // Each status listed before succeed restarts through the folder preset; succeed and any
        // unlisted status do nothing beyond logging.
        switch (taskInfo.status) {
            case canceled:
            case paused:
            case failed:
            case waitting:
            case running:
                Logger.d(TAG, "wechat transTask, runTask, transNode state is " + taskInfo.status + ", transID is " + taskInfo.id);
                // 设置目录预设
                String remotePath = taskInfo.file.parentID;
                // Keeps everything up to and including the last slash, so "/a/b/c.jpg" becomes
                // "/a/b/"; with no slash, lastIndexOf gives -1 and the result is the empty string.
                remotePath = remotePath.substring(0, remotePath.lastIndexOf("/") + 1);
                SetFolderPreset preset = new SetFolderPreset();
                // This task is passed as the listener, so a successful preset arrives in
                // setPresetSuccess, which performs the actual upload.
                preset.saveFolderPreset(new String[]{remotePath}, this);
                break;
            case succeed:
                Logger.w(TAG, "transTask, runTask, transNode state is succeed");
                break;
            default:
                break;
        }
        // Returns the uploader as it stands now, which is null on a first run unless
        // setPresetSuccess has already run by this point.
        return mPutFile;
    }

    @Override
    public void setPresetSuccess() {
        runTaskContinue();
    }

    private void runTaskContinue() {
        // initPutFile must run first because the following lines call mPutFile; fields are passed
        // only after ExifCreateTime is added, so the uploader receives it.
        initPutFile();
        if (taskInfo != null) {
            initCreateTime();
            mPutFile.option(taskInfo.fields);
        }
        mPutFile.exec();
    }

    private void initCreateTime() {
        // An existing ExifCreateTime is never overwritten; when fields is null, a new map is
        // created only if a time was found, so tasks without one keep a null map.
        if (null != taskInfo.fields) {
            if (!taskInfo.fields.containsKey("ExifCreateTime")) {
                String createTime = getPhotoCreateTime();
                if (!StringUtil.isNullOrEmpty(createTime)) {
                    taskInfo.fields.put("ExifCreateTime", createTime);
                }
            }
        } else {
            String createTime = getPhotoCreateTime();
            if (!StringUtil.isNullOrEmpty(createTime)) {
                Map<String, String> fields = new HashMap<String, String>();
                fields.put("ExifCreateTime", createTime);
                taskInfo.fields = fields;
            }
        }
    }

    private String getPhotoCreateTime() {
        String createTime = null;
        // Only photo nodes get a time; any other type returns null, and initCreateTime then adds
        // nothing.
        if (taskInfo.file != null && taskInfo.file.type == FileNode.Type.photo) {
            try {
                ExifInterface exif = new ExifInterface(taskInfo.localPath);
                createTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
                // EXIF DateTime has the form "YYYY:MM:DD HH:MM:SS", so removing the colons and the
                // space gives the same yyyyMMddHHmmss layout as the fallback below.
                if (!StringUtil.isNullOrEmpty(createTime)) {
                    createTime = createTime.replace(":", "");
                    createTime = createTime.replace(" ", "");
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // An empty or missing EXIF value, or an IOException while reading it, falls back to
            // the file's last-modified time; File.lastModified gives 0 for a missing file, which
            // still formats to a non-empty string.
            if (createTime == null || "".equals(createTime)) {
                File f = new File(taskInfo.localPath);
                createTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(f.lastModified());
            }
        }
        return createTime;
    }

    /**
     * 初始化PutFile
     */
    private void initPutFile() {
        String remotePath = taskInfo.file.parentID;
        String localPath = taskInfo.localPath;
        // The parent folder is looked up in the cache using the same last-slash cut as runTask.
        FileNode fileNode = CacheDbUtil.getFileNodeByRemotePath(remotePath.substring(0, remotePath.lastIndexOf("/") + 1), true);
        boolean isContinuePut = false;
        if (fileNode != null) {
            // A stored record for this folder id and local path decides the mode: state 10000
            // deletes the record and uploads anew, while a record with the same local path
            // resumes.
            HiCloudSdkUploadTaskModel uploadTaskModel = HiCloudSdkUploadTaskDb.queryByIDIgnoreRemove(McsRuntime.getContext(), fileNode.id, localPath);
            if (uploadTaskModel != null) {
                if (uploadTaskModel.state == 10000) {
                    HiCloudSdkUploadTaskDb.deleteByRemotePath(McsRuntime.getContext(), uploadTaskModel.remotePath, uploadTaskModel.localPath);
                } else if (uploadTaskModel.localPath != null && uploadTaskModel.localPath.equals(localPath)) {
                    isContinuePut = true;
                }
            }
        }
        // Each branch either re-initialises the existing uploader and returns early, or builds a
        // new one and sets its upload name and event ID.
        if (isContinuePut) {
            if (mPutFile != null) {
                mPutFile.init(taskInfo.id, mTransCallback, taskInfo, TransNode.Oper.RESUME);
                return;
            } else {
                mPutFile = new WeChatPutFile(taskInfo.id, mTransCallback, taskInfo, TransNode.Oper.RESUME);
                mPutFile.setUploadName(taskInfo.file.name);
                // A task with a batchID always gets IGNORE_EVENT; otherwise a non-empty EventID
                // from fields is used, and none is set if it is absent.
                if (null == taskInfo.batchID) {
                    if (taskInfo.fields != null) {
                        String eventLabel = taskInfo.fields.get("EventID");
                        if (!StringUtil.isNullOrEmpty(eventLabel)) {
                            mPutFile.setEventID(eventLabel);
                        }
                    }
                } else {
                    mPutFile.setEventID("IGNORE_EVENT");
                }
            }
        } else {
            // 获取是否覆盖
            TransNode.Oper oper = null;
            String overWrite = null;
            int overwriteSelection = 0;
            // Only backup and upload tasks read an overwrite setting; other types keep selection 0
            // and upload as NEW. parseInt throws NumberFormatException if the config value is not
            // an integer.
            if (TransNode.Type.backup == taskInfo.type) {
                overWrite = "HiCloud_BakTask_Overwrite";
                overwriteSelection = Integer.parseInt(McsConfig.get(overWrite));
            } else if (TransNode.Type.upload == taskInfo.type) {
                overWrite = "HiCloud_FileTask_Overwrite";
                overwriteSelection = Integer.parseInt(McsConfig.get(overWrite));
            }
            // Values other than 0 and 1 leave oper null, and that null is passed to the uploader
            // unchanged.
            if (overwriteSelection == 0) {
                // 如果是不覆盖
                oper = TransNode.Oper.NEW;
            } else if (1 == overwriteSelection) {
                // 如果是覆盖
                oper = TransNode.Oper.OVER_WRITE;
            }
            if (mPutFile != null) {
                mPutFile.init(taskInfo.id, mTransCallback, taskInfo, oper);
                return;
            } else {
                mPutFile = new WeChatPutFile(taskInfo.id, mTransCallback, taskInfo, oper);
                mPutFile.setUploadName(taskInfo.file.name);
                if (null == taskInfo.batchID) {
                    if (taskInfo.fields != null) {
                        String eventLabel = taskInfo.fields.get("EventID");
                        if (!StringUtil.isNullOrEmpty(eventLabel)) {
                            mPutFile.setEventID(eventLabel);
                        }
                    }
                } else {
                    mPutFile.setEventID("IGNORE_EVENT");
                }
            }
        }
        // Reached only when a new WeChatPutFile was built above, because re-initialisation returns
        // earlier.
        mPutFile.setShareID(taskInfo.file.fullPathInID);
    }
}
