/*
 * Uploads one local file into a cloud folder in two network stages and reports the outcome through
 * a TransCallback with a one-element TransNode array. exec or retryExec works out the target
 * folder, saves a folder preset and then runs execContinue, which sends either a
 * PcUploadFileRequest carrying the file's MD5 or a SyncUploadTaskInfo query for a task stored by
 * an earlier run. mcsCallback routes each response by request identity: a first-stage success
 * either starts a PcUploadFile byte transfer or finishes at once when the server already holds the
 * content. Task records in HiCloudSdkUploadTaskDb let a later run resume from the server's
 * reported byte offset. After success the folder cache is written and, depending on configuration,
 * refreshed through GetFileInfo or ListDir before success is reported; pause, pending and cancel
 * stop whatever requests are live.
 */
package com.huawei.mcs.cloud.trans.operation;

import android.text.TextUtils;

import com.huawei.mcs.ability.net.NetMonitor;
import com.huawei.mcs.api.patch.utils.FileUtil;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.Exif;
import com.huawei.mcs.cloud.file.FileCallback;
import com.huawei.mcs.cloud.file.api.FileAPI;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.base.db.model.FolderViewFileCacheModel;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.file.operation.GetFileInfo;
import com.huawei.mcs.cloud.file.operation.ListDir;
import com.huawei.mcs.cloud.file.operation.SetFolderPreset;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.base.db.HiCloudSdkUploadTaskDb;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkUploadTaskModel;
import com.huawei.mcs.cloud.trans.data.LiteTaskInfo;
import com.huawei.mcs.cloud.trans.data.UploadContentInfo;
import com.huawei.mcs.cloud.trans.data.deluploadtask.DelUploadtaskInput;
import com.huawei.mcs.cloud.trans.data.pcuploadfile.PcUploadFileInput;
import com.huawei.mcs.cloud.trans.data.pcuploadfilerequest.PcUploadFileRequestInput;
import com.huawei.mcs.cloud.trans.data.syncuploadtaskinfo.SyncUploadTaskInfoInput;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.request.DelUploadtask;
import com.huawei.mcs.cloud.trans.request.PcUploadFile;
import com.huawei.mcs.cloud.trans.request.PcUploadFileRequest;
import com.huawei.mcs.cloud.trans.request.SyncUploadTaskInfo;
import com.huawei.mcs.cloud.trans.util.StringUtils;
import com.huawei.mcs.contact.util.ThreadUtils;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.mcs.util.MessageDigestUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements SetFolderPresetListener so that saving the folder preset in exec and retryExec can
 * resume the flow through setPresetSuccess.
 */
public class PutFile extends McsOperation implements SetFolderPreset.SetFolderPresetListener {
    private static final String TAG = "PutFile";
    private static final int SIZE_INTERVAL = 50 * 1024 * 1024;
    /**
     * Server-side file name. setUploadName sets it explicitly; otherwise the path parsers take it
     * from the last segment of the remote or local path. They only fill it while it is still null,
     * so an explicit name always wins.
     */
    private String remoteName = null;
    private DelUploadtask delUploadRequest;
    /**
     * Each stage request field holds the current request of that stage. mcsCallback compares
     * incoming requests against these fields by identity, so a response from a request that has
     * since been replaced matches nothing and is ignored.
     */
    private PcUploadFile pcUpLoadSencondRequest;
    private PcUploadFileRequest pcUploadFirstRequest;
    private SyncUploadTaskInfo syncUploadFirstRequest;
    /**
     * Raw parentID of the source node. It is either a slash-led path (a folder ending in "/" or a
     * full file path) or, when it lacks the leading slash, a folder ID.
     */
    private String remotePath;
    /**
     * Remote path including the file name, e.g. "/docs/a.txt". It is stored in task records and
     * cache rows.
     */
    private String remoteFullPath;
    private String localPath;
    private TransNode.Oper transOper;
    /**
     * Folder used for cache lookups and the folder preset. It is a path ending in "/" such as
     * "/docs/", or a folder ID taken from remotePath as is.
     */
    private String remotePathOrId;
    /**
     * Stored upload-task record for this local file and target folder. A non-null value turns a
     * NEW request into RESUME, supplies the task and content IDs for the sync query, and supplies
     * the overwrite target for OVER_WRITE.
     */
    private HiCloudSdkUploadTaskModel model;
    /**
     * MD5 of the local file from the last first-stage input build. It is copied into the task
     * record and the node so that cachePutFile can store it.
     */
    private String mMd5File;
    /**
     * Set by option from the node's fields at most once. It is then reused by every later
     * first-stage build.
     */
    private Exif exif;
    private String mEventID;

    private ListDir listDir;
    private GetFileInfo getFileInfo;

    /**
     * One-element array because TransCallback takes TransNode[]. Its element is the copy made in
     * init, and that copy is what every listener sees and what the stage handlers write into.
     */
    private TransNode[] transNode = new TransNode[1];
    private TransCallback transCallback;

    /**
     * Passed unchanged as the path field of the first-stage request and of each sync-query task
     * entry.
     */
    private String fullPathInID = null;

    public PutFile(Object invoker, TransCallback transCallback, TransNode srcNode, TransNode.Oper oper) {
        init(invoker, transCallback, srcNode, oper);
    }

    /**
     * Returns early when preInit declines. Otherwise it copies the listed fields of srcNode into a
     * fresh node, so status, id and url writes made here stay off the caller's node. The FileNode
     * is assigned by reference, not copied, so changes such as checkPath's parentID rewrite are
     * also visible through srcNode.file.
     */
    public void init(Object invoker, TransCallback transCallback, TransNode srcNode, TransNode.Oper oper) {
        if (!preInit()) {
            return;
        }
        Logger.i(TAG, "Input rPath = " + srcNode.file.parentID + "\n lPath = " + srcNode.localPath + "\n oper = " + oper);
        mInvoker = invoker;

        TransNode destNode = new TransNode();
        destNode.id = srcNode.id;
        destNode.batchID = srcNode.batchID;
        destNode.localPath = srcNode.localPath;
        destNode.type = srcNode.type;
        destNode.isAllowCellular = srcNode.isAllowCellular;
        destNode.status = srcNode.status;
        destNode.mode = srcNode.mode;
        destNode.file = srcNode.file;
        destNode.autoCreatePath = srcNode.autoCreatePath;

        transNode[0] = destNode;
        this.transCallback = transCallback;
        localPath = srcNode.localPath;
        // The parent ID doubles as the target location; parsePaths and exec decide whether it is a
        // path or an ID.
        remotePath = srcNode.file.parentID;
        transOper = oper;
        initRetryTimes();
    }

    @Override
    public void setEventID(String eventID) {
        this.mEventID = eventID;
    }

    public void setShareID(String fullPathInID) {
        this.fullPathInID = fullPathInID;
    }

    public void setUploadName(String remoteName) {
        this.remoteName = remoteName;
    }

    /**
     * Receives the results of the GetFileInfo or ListDir refresh started by cachePutFile. It
     * adopts that operation's result as this operation's result, so errors from the refresh are
     * the ones reported, and then hands the event to the matching handler.
     */
    private FileCallback fileCallback = new FileCallback() {

        @Override
        public int fileCallback(Object invoker, McsOperation operation, McsEvent event,
                                McsParam param, FileNode[] fNodes) {
            result = operation.result;

            if (operation instanceof GetFileInfo) {
                processGetFileInfoResp(invoker, event, param);
            } else if (operation instanceof ListDir) {
                processListDirResp(invoker, event, param);
            }

            return 0;
        }

    };

    /**
     * Derives the folder, the full remote path and the stored task from remotePath, in three
     * shapes. For "/docs/a.txt" the folder becomes "/docs/". For "/docs/" the name comes from the
     * local path and the full path becomes "/docs/" plus that name. For an ID such as "123", the
     * ID is used as the folder and the task is looked up by it directly. The path shapes look the
     * task up under the cached folder node's id. When remotePath is null nothing is set, and model
     * keeps any earlier value.
     */
    private void parsePaths() {
        if (remotePath != null && remotePath.startsWith("/") && !remotePath.endsWith("/")) {
            remoteFullPath = remotePath;
            parserRemotePath(remoteFullPath);
            FileNode tNode = CacheDbUtil.getFileNodeByRemotePath(remotePathOrId, true);
            if (tNode != null) {
                model = HiCloudSdkUploadTaskDb.queryByIDIgnoreRemove(McsRuntime.getContext(), tNode.id, localPath);
            }
        } else if (remotePath != null && remotePath.startsWith("/") && remotePath.endsWith("/")) {
            parserLocalPath(localPath);
            remotePathOrId = remotePath;
            remoteFullPath = remotePath + remoteName;
            FileNode tNode = CacheDbUtil.getFileNodeByRemotePath(remotePathOrId, true);
            if (tNode != null) {
                model = HiCloudSdkUploadTaskDb.queryByIDIgnoreRemove(McsRuntime.getContext(), tNode.id, localPath);
            }
        } else if (remotePath != null && !remotePath.startsWith("/")) {
            parserLocalPath(localPath);
            remotePathOrId = remotePath;
            model = HiCloudSdkUploadTaskDb.queryByIDIgnoreRemove(McsRuntime.getContext(), remotePathOrId, localPath);
        }
        if (model != null) {
            Logger.d(TAG, "parsePaths, model: taskID = " + model.taskID
                    + ", contentID = " + model.contentID + ", state = " + model.state);
        }
    }

    /**
     * Takes the name after the last slash, e.g. "/sdcard/DCIM/x.jpg" gives "x.jpg". pos > 0 leaves
     * the name unset for "x.jpg" (no slash, pos -1) and for "/x.jpg" (pos 0).
     */
    private void parserLocalPath(String localPath) {
        if (localPath != null) {
            int pos = localPath.lastIndexOf("/");
            if (pos > 0 && remoteName == null) {
                remoteName = localPath.substring(pos + 1);
            }
        }
        Logger.i(TAG, "localPath = " + this.localPath + "\nremoteFileName = " + remoteName);
    }

    /**
     * Splits at the last slash and keeps the slash on the folder part: "/docs/sub/a.txt" gives pos
     * 9, folder "/docs/sub/" and name "a.txt". A root-level "/a.txt" has pos 0 and sets neither
     * value.
     */
    private void parserRemotePath(String path) {
        if (path != null) {
            int pos = path.lastIndexOf("/");
            if (pos > 0) {
                remotePathOrId = path.substring(0, pos + 1);
                if (remoteName == null) {
                    remoteName = path.substring(pos + 1);
                }
            }
        }
        Logger.i(TAG, "remoteFullPath = " + remoteFullPath + "\nremotePathOrId = "
                + remotePathOrId + "\nremoteFileName = " + remoteName);
    }

    /**
     * Encodes with the platform default charset and then turns each byte into one ISO-8859-1 char,
     * so the result carries the raw byte values. For example, a character that encodes to three
     * UTF-8 bytes becomes three chars. Its only caller is the content-type header in
     * organizeRequestInput.
     */
    private String utf8String(String str) {
        if (str != null) {
            return new String(str.getBytes(), StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    /**
     * Validates in a fixed order: both strings present, the local file exists, it is not a
     * directory, and the remote folder is in the local cache. Each failure sets both status fields
     * to failed, reports IllegalInputParam or FsNotFound through callback and returns false, so
     * callers must simply stop. On success it rewrites the node's parentID to the cached folder's
     * id, which organizeRequestInput sends as parentCatalogID.
     */
    private boolean checkPath(String localPath, String remotePath) {
        if (StringUtil.isNullOrEmpty(localPath)) {
            status = McsStatus.failed;
            transNode[0].status = status;
            Logger.e(TAG, "localPath is null");
            callback(McsEvent.error, McsError.IllegalInputParam, "localPath is null", null);
            return false;
        }
        if (StringUtil.isNullOrEmpty(remotePath)) {
            status = McsStatus.failed;
            transNode[0].status = status;
            Logger.e(TAG, "remotePath is null");
            callback(McsEvent.error, McsError.IllegalInputParam, "remotePath is null", null);
            return false;
        }
        File f = new File(localPath);
        if (!f.exists()) {
            status = McsStatus.failed;
            transNode[0].status = status;
            Logger.e(TAG, "localPath is not exists " + localPath);
            callback(McsEvent.error, McsError.IllegalInputParam, "localPath is not exists ", null);
            return false;
        }
        if (f.isDirectory()) {
            status = McsStatus.failed;
            transNode[0].status = status;
            Logger.e(TAG, "localPath should be <path + fileName> ");
            callback(McsEvent.error, McsError.IllegalInputParam, "localPath should be <path + fileName> ", null);
            return false;
        }
        FileNode tNode = CacheDbUtil.getFileNodeByRemotePath(remotePath, true);
        if (tNode == null) {
            status = McsStatus.failed;
            transNode[0].status = status;
            Logger.e(TAG, "File is not found. ");
            callback(McsEvent.error, McsError.FsNotFound, "File is not found. ", null);
            return false;
        }
        transNode[0].file.parentID = tNode.id;

        return true;
    }

    /**
     * Returns a three-way result for execContinue. -1 means a failure that has already been
     * reported. 0 means the stored task matches this local file and can be resumed. 1 means there
     * is no stored task, checkPath passed, and a fresh upload should start. The folder lookup uses
     * the remotePathOrId field.
     */
    private int checkResumePath(String localPath, String remotePath) {
        if (localPath == null) {
            status = McsStatus.failed;
            transNode[0].status = status;
            Logger.e(TAG, "localPath is null");
            callback(McsEvent.error, McsError.IllegalInputParam, "localPath is null", null);
            return -1;
        }

        FileNode tNode = CacheDbUtil.getFileNodeByRemotePath(remotePathOrId, true);
        if (tNode == null) {
            status = McsStatus.failed;
            transNode[0].status = status;
            Logger.e(TAG, "File is not found. ");
            callback(McsEvent.error, McsError.FsNotFound, "File is not found. ", null);
            return -1;
        } else {
            // Turns the cached folder node into the node for the file being uploaded: the folder's
            // id moves into parentID and id is cleared. The resulting node replaces the one copied
            // in init.
            tNode.parentID = tNode.id;
            tNode.id = null;
            transNode[0].file = tNode;
            if (model != null && model.taskID != null) {
                // Resuming requires the stored record to name the same local path and the file to
                // still exist. A different path or a missing file is reported as FsChanged.
                if (model.localPath != null && model.localPath.equals(localPath)) {
                    File f = new File(localPath);
                    if (!f.exists()) {
                        status = McsStatus.failed;
                        transNode[0].status = status;
                        Logger.e(TAG, "localPath file is changed");
                        callback(McsEvent.error, McsError.FsChanged, "localPath file is changed", null);
                        return -1;
                    }
                    return 0;
                } else {
                    status = McsStatus.failed;
                    transNode[0].status = status;
                    Logger.e(TAG, "localPath file is changed");
                    callback(McsEvent.error, McsError.FsChanged, "localPath file is changed", null);
                    return -1;
                }
            } else {
                // No stored task id: the request is validated as a new upload, and 1 tells
                // execContinue to switch to NEW.
                if (checkPath(localPath, remotePathOrId)) {
                    return 1;
                }
            }
        }
        return -1;
    }

    /**
     * Runs on a background thread. It first deletes every record returned by queryOverTimeTask and
     * then picks one record in state 10000, the state that cancel and a failed delete write. It
     * asks the server to delete that task. The delete response reaches
     * processDelUploadRequestResp, and a success calls this method again, so pending deletions are
     * worked off one per round trip.
     */
    private void clearDBDelTask() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                List<String> queryOverTimeTask = HiCloudSdkUploadTaskDb.queryOverTimeTask(McsRuntime.getContext());
                if (queryOverTimeTask != null) {
                    for (String taskID : queryOverTimeTask) {
                        HiCloudSdkUploadTaskDb.deleteByTaskID(McsRuntime.getContext(), taskID);
                        Logger.i(TAG, "Delete Overtime task ID = " + taskID);
                    }
                }
                HiCloudSdkUploadTaskModel model = HiCloudSdkUploadTaskDb.queryByState(McsRuntime.getContext(), String.valueOf(10000));
                if (model != null && model.taskID != null) {
                    delUploadRequest = new DelUploadtask(mInvoker, PutFile.this);
                    DelUploadtaskInput delInput = new DelUploadtaskInput();
                    // A minimal node carrying only localPath and the record's parent catalog ID,
                    // which is enough for organizeRequestInput to find the record again and fill
                    // in the delete input.
                    TransNode tNode = new TransNode();
                    tNode.localPath = model.localPath;
                    FileNode fileNode = new FileNode();
                    fileNode.parentID = model.parentCatalogID;
                    tNode.file = fileNode;
                    organizeRequestInput(delInput, tNode, transOper);
                    delUploadRequest.input = delInput;
                    delUploadRequest.send();
                }
            }
        });
    }

    /**
     * Called once SetFolderPreset has saved the preset for remotePathOrId; only then does the
     * upload continue.
     */
    @Override
    public void setPresetSuccess() {
        execContinue();
    }

    /**
     * Resolves paths and the stored task, then picks the first request. A stored record upgrades
     * NEW to RESUME. OVER_WRITE and GET_INFO keep their operation and read the record later, when
     * the first-stage input is built and when the response is handled.
     */
    private void execContinue() {
        parsePaths();
        if (model != null && transOper == TransNode.Oper.NEW) {
            transOper = TransNode.Oper.RESUME;
        }
        switch (transOper) {
            case NEW:
                if (!checkPath(localPath, remotePathOrId)) {
                    return;
                }
                createPcUploadFirstRequest();
                Logger.i(TAG, "NEW file first step send!");
                break;
            case OVER_WRITE:
                if (!checkPath(localPath, remotePathOrId)) {
                    return;
                }
                createPcUploadFirstRequest();
                Logger.i(TAG, "\u8986\u76d6\u4e0a\u4f20\u7b2c\u4e00\u9636\u6bb5\u8bf7\u6c42\u53d1\u9001");
                break;
            case RESUME:
                // checkResumePath also replaces transNode[0].file with a node derived from the
                // cached folder before any request is built.
                int result = checkResumePath(localPath, remoteFullPath);
                if (-1 == result) {
                    return;
                } else if (1 == result) {
                    // Switching to NEW matters beyond this call: the first-stage response handler
                    // starts a byte transfer only for NEW or OVER_WRITE, and cachePutFile fills
                    // size and digest only for NEW.
                    transOper = TransNode.Oper.NEW;
                    createPcUploadFirstRequest();
                    Logger.i(TAG, "\u65ad\u70b9\u7eed\u4f20\u7b2c\u4e00\u9636\u6bb5 \u8d70\u5165\u65b0\u6587\u4ef6\u4e0a\u4f20\u6d41\u7a0b \u8bf7\u6c42\u53d1\u9001");
                } else if (0 == result) {
                    createSyncUploadFirstRequest();
                    Logger.i(TAG, "\u65ad\u70b9\u7eed\u4f20\u7b2c\u4e00\u9636\u6bb5\u8bf7\u6c42\u53d1\u9001");
                }
                break;
            case GET_INFO:
                if (!checkPath(localPath, remotePathOrId)) {
                    return;
                }
                // With a stored record the server is asked for the task's state; without one, a
                // first-stage request is sent, whose response for GET_INFO ends the operation
                // instead of uploading.
                if (model == null) {
                    createPcUploadFirstRequest();
                    Logger.i(TAG, "\u83b7\u53d6\u4fe1\u606f \u4efb\u52a1\u4e0d\u5b58\u5728 \u7b2c\u4e00\u9636\u6bb5\u8bf7\u6c42\u53d1\u9001");
                } else {
                    createSyncUploadFirstRequest();
                    Logger.i(TAG, "\u83b7\u53d6\u4fe1\u606f \u4efb\u52a1\u5b58\u5728 \u7b2c\u4e00\u9636\u6bb5\u8bf7\u6c42\u53d1\u9001");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void exec() {
        // Returns early when preExec declines.
        if (!preExec()) {
            return;
        }
        // Must be running before the MD5 pass: the hashing interceptor in
        // getMD5FileAndReportProgress stops as soon as the node's status is anything else.
        transNode[0].status = McsStatus.running;
        Logger.i(TAG, "exec McsStatus.sending !");

        // Only a full file path or an ID sets remotePathOrId here. A folder path ending in "/"
        // leaves it as it was, so on a first run execContinue starts directly without a preset,
        // and parsePaths fills it in afterwards.
        if (remotePath != null && remotePath.startsWith("/") && !remotePath.endsWith("/")) {
            parserRemotePath(remotePath);
        } else if (remotePath != null && !remotePath.startsWith("/")) {
            remotePathOrId = remotePath;
        }
        if (remotePathOrId == null) {
            execContinue();
        } else {
            new SetFolderPreset().saveFolderPreset(new String[]{remotePathOrId}, this);
        }
    }

    /**
     * Uses its own status check instead of preExec. It does nothing when the operation is pending,
     * canceled, succeeded, paused or failed, so only a running operation is retried; the path
     * handling then matches exec.
     */
    @Override
    public void retryExec() {
        if (status == McsStatus.pendding || status == McsStatus.canceled ||
                status == McsStatus.succeed || status == McsStatus.paused || status == McsStatus.failed) {
            Logger.d(TAG, "putfile current status is " + status + ", donot retry again.");
            return;
        }
        transNode[0].status = McsStatus.running;
        Logger.d(TAG, "exec McsStatus.sending ! this = " + this + " remotePath: " + remotePath + " localPath: " + localPath);

        if (remotePath != null && remotePath.startsWith("/") && !remotePath.endsWith("/")) {
            parserRemotePath(remotePath);
        } else if (remotePath != null && !remotePath.startsWith("/")) {
            remotePathOrId = remotePath;
        }
        Logger.i(TAG, " remotePathOrId: " + remotePathOrId);
        if (remotePathOrId == null) {
            execContinue();
        } else {
            new SetFolderPreset().saveFolderPreset(new String[]{remotePathOrId}, this);
        }
    }

    @Override
    public void hangup() {
        // Makes a repeated hangup a no-op, so listeners get a single pendding event.
        if (status == McsStatus.pendding) {
            Logger.d(TAG, "putfile current status is pendding, donot callback again.");
            return;
        }
        Logger.d(TAG, "putfile status turn to pendding.");
        super.hangup();
        NetMonitor.refresh(true);
    }

    /**
     * Marks the operation pendding and cancels all three upload-stage requests. The status change
     * also makes mcsCallback drop any late success or progress from them.
     */
    @Override
    public void pending() {
        Logger.i(TAG, "pending!!!\u505c\u6b62\u4efb\u52a1\u8bf7\u6c42\u53d1\u9001localPath:" + localPath);
        this.status = McsStatus.pendding;
        transNode[0].status = this.status;
        if (pcUploadFirstRequest != null) {
            pcUploadFirstRequest.cancel();
            Logger.i(TAG, "pcUploadFirstRequest.cancel()");
        }
        if (syncUploadFirstRequest != null) {
            syncUploadFirstRequest.cancel();
            Logger.i(TAG, "syncUploadFirstRequest.cancel()");
        }
        if (pcUpLoadSencondRequest != null) {
            pcUpLoadSencondRequest.cancel();
            Logger.i(TAG, "pcUpLoadSencondRequest.cancel()");
        }

        callback(McsEvent.pendding, null, null, null);
    }

    @Override
    public void pause() {
        Logger.i(TAG, "\u505c\u6b62\u4efb\u52a1\u8bf7\u6c42\u53d1\u9001localPath:" + localPath);
        // Returns early when prePause declines.
        if (!prePause()) {
            return;
        }
        // The node's status change also makes the MD5 interceptor stop an ongoing hash.
        transNode[0].status = McsStatus.paused;
        if (pcUploadFirstRequest != null) {
            pcUploadFirstRequest.cancel();
            Logger.i(TAG, "pcUploadFirstRequest.cancel()");
        }
        if (syncUploadFirstRequest != null) {
            syncUploadFirstRequest.cancel();
            Logger.i(TAG, "syncUploadFirstRequest.cancel()");
        }
        if (pcUpLoadSencondRequest != null) {
            pcUpLoadSencondRequest.cancel();
            Logger.i(TAG, "pcUpLoadSencondRequest.cancel()");
        }
        callback(McsEvent.paused, null, null, null);
    }

    /**
     * Returns early when preCancel declines. Besides cancelling the live requests, it also deals
     * with a stored task.
     */
    @Override
    public void cancel() {
        if (!preCancel()) {
            return;
        }
        transNode[0].status = McsStatus.canceled;
        if (pcUploadFirstRequest != null) {
            pcUploadFirstRequest.cancel();
        }
        if (syncUploadFirstRequest != null) {
            syncUploadFirstRequest.cancel();
        }
        if (pcUpLoadSencondRequest != null) {
            pcUpLoadSencondRequest.cancel();
        }
        // A stored task is first marked with state 10000, so that if the server delete does not
        // succeed, clearDBDelTask will retry it later. The canceled event is sent immediately,
        // without waiting for the delete response.
        if (model != null && model.taskID != null) {
            HiCloudSdkUploadTaskDb.updateStateByRemotePath(McsRuntime.getContext(), model.parentCatalogID,
                    localPath, 10000);
            if (transNode[0] != null) {
                delUploadRequest = new DelUploadtask(mInvoker, this);
                DelUploadtaskInput delInput = new DelUploadtaskInput();
                organizeRequestInput(delInput, transNode[0], transOper);
                delUploadRequest.input = delInput;
                delUploadRequest.send();
            }
        }
        Logger.i(TAG, "\u53d6\u6d88\u4efb\u52a1\u8bf7\u6c42\u53d1\u9001");
        callback(McsEvent.canceled, null, null, null);
    }

    /**
     * The field is pointed at the new request before the old one is cancelled. Any callback the
     * old request makes during or after cancel then fails mcsCallback's identity check and is
     * dropped instead of being handled as the current stage.
     */
    private void createPcUploadFirstRequest() {
        if (pcUploadFirstRequest != null) {
            PcUploadFileRequest oldRequest = pcUploadFirstRequest;
            pcUploadFirstRequest = new PcUploadFileRequest(mInvoker, this, transNode[0].type);
            oldRequest.cancel();
        } else {
            pcUploadFirstRequest = new PcUploadFileRequest(mInvoker, this, transNode[0]
                    .type);
        }
        // GET_INFO and RESUME requests carry the IGNORE_EVENT marker; all others carry the event
        // ID from setEventID.
        if (transOper == TransNode.Oper.GET_INFO
                || transOper == TransNode.Oper.RESUME) {
            pcUploadFirstRequest.eventID = "IGNORE_EVENT";
        } else {
            pcUploadFirstRequest.eventID = mEventID;
        }
        PcUploadFileRequestInput pcUpLoadFirtstReqInput = new PcUploadFileRequestInput();
        organizeRequestInput(pcUpLoadFirtstReqInput, transNode[0], transOper);
        // Building the input computes the MD5. If the MD5 is empty (the file vanished or the hash
        // came back empty), the input has no content list and the request is built but not sent.
        if (pcUpLoadFirtstReqInput.uploadContentList != null && pcUpLoadFirtstReqInput.uploadContentList.length > 0 && pcUpLoadFirtstReqInput.uploadContentList[0] != null && !TextUtils.isEmpty(pcUpLoadFirtstReqInput.uploadContentList[0].digest)) {
            pcUploadFirstRequest.input = pcUpLoadFirtstReqInput;
            pcUploadFirstRequest.send();
        } else {
            Logger.i(TAG, "createPcUploadFirstRequest md5 null return");
        }
    }

    /**
     * Sync query used to resume or inspect a stored task; its request is replaced before the old
     * one is cancelled, as in createPcUploadFirstRequest. It always carries the IGNORE_EVENT
     * marker.
     */
    private void createSyncUploadFirstRequest() {
        if (syncUploadFirstRequest != null) {
            SyncUploadTaskInfo oldRequest = syncUploadFirstRequest;
            syncUploadFirstRequest = new SyncUploadTaskInfo(mInvoker, this);
            oldRequest.cancel();
        } else {
            syncUploadFirstRequest = new SyncUploadTaskInfo(mInvoker, this);
        }
        syncUploadFirstRequest.eventID = "IGNORE_EVENT";
        SyncUploadTaskInfoInput syncUploadFirtstReqInput = new SyncUploadTaskInfoInput();
        organizeRequestInput(syncUploadFirtstReqInput, transNode[0], transOper);

        syncUploadFirstRequest.input = syncUploadFirtstReqInput;
        syncUploadFirstRequest.send();
    }

    /**
     * Fills a request input according to its runtime type. Four types are handled: the first-stage
     * upload request, the byte transfer, the task-state query and the task delete. The transNode
     * and transOper parameters shadow the fields, so clearDBDelTask can pass a temporary node.
     */
    protected void organizeRequestInput(McsInput reqInput, TransNode transNode,
                                        TransNode.Oper transOper) {
        if (reqInput instanceof PcUploadFileRequestInput) {
            Logger.i(TAG, "organizeRequestInput PcUploadFileRequestInput");
            PcUploadFileRequestInput input = (PcUploadFileRequestInput) reqInput;
            input.ownerMSISDN = McsConfig.get("user_account");
            input.fileCount = 1;
            input.newCatalogName = "";
            input.operation = 0;
            // Folder ID written by checkPath or checkResumePath, so one of them must have run
            // first.
            input.parentCatalogID = transNode.file.parentID;
            input.path = fullPathInID;

            UploadContentInfo tContentInfo = new UploadContentInfo();
            UploadContentInfo[] contentInfo = {tContentInfo};
            File file = new File(transNode.localPath);
            tContentInfo.contentSize = file.length();
            // Requires remoteName to be set, either by setUploadName or by the path parsers.
            tContentInfo.contentName = StringUtils.dealFilename(remoteName.trim());
            tContentInfo.contentDesc = "";
            // May take long for big files, since the hash runs on this thread unless it is cached.
            // An empty result returns here with uploadContentList still null, which
            // createPcUploadFirstRequest treats as "do not send".
            mMd5File = getMD5FileAndReportProgress(file.getPath());
            if (TextUtils.isEmpty(mMd5File)) {
                Logger.i(TAG, "organizeRequestInput md5 null return");
                return;
            } else {
                tContentInfo.digest = mMd5File;
            }
            tContentInfo.contentTAGList = "";
            // Defaults of 0 for etag and version; only an overwrite of a stored content replaces
            // them.
            tContentInfo.fileEtag = Long.valueOf(0);
            tContentInfo.fileVersion = Long.valueOf(0);
            // Parsed only while exif is still null, so a valid create time found once is reused on
            // every retry.
            if (exif == null) {
                option(transNode.fields);
            }
            if (exif != null) {
                tContentInfo.exif = exif;
            }
            tContentInfo.comlexFlag = 0;
            tContentInfo.resCID = null;
            tContentInfo.comlexCID = null;
            if (transOper == TransNode.Oper.NEW) {
                tContentInfo.updateContentID = null;
                // Backup, WeChat upload and album/video backup types send manualRename 4; all
                // other types send 2. The values go to the server unchanged.
                if (transNode.type == TransNode.Type.backup
                        || transNode.type == TransNode.Type.weChatUpload
                        || transNode.type == TransNode.Type.albumAndVideoBackUp) {
                    input.manualRename = 4;
                } else {
                    input.manualRename = 2;
                }
            } else if (transOper == TransNode.Oper.OVER_WRITE) {
                // Overwrite targets the stored content ID with its stored etag and version -1.
                if (model != null && model.contentID != null) {
                    tContentInfo.updateContentID = model.contentID;
                    if (model.etag != null) {
                        tContentInfo.fileEtag = Long.valueOf(model.etag);
                    }
                    tContentInfo.fileVersion = Long.valueOf(-1);
                } else {
                    // No cached task to overwrite: fall back to a new upload
                    this.transOper = TransNode.Oper.NEW;
                    tContentInfo.updateContentID = null;
                }
                // Overwrite always sends manualRename 0, including when it fell back to NEW above.
                input.manualRename = 0;
            }
            input.uploadContentList = contentInfo;
            // The long length is narrowed to int, so the value is only exact for files up to
            // Integer.MAX_VALUE bytes.
            input.totalSize = (int) file.length();
        } else if (reqInput instanceof PcUploadFileInput) {
            PcUploadFileInput input = (PcUploadFileInput) reqInput;
            // url and id come from the first-stage or sync response that was saved into the node,
            // so this branch is only valid after one of those responses.
            input.url = transNode.url;
            StringBuilder builder = new StringBuilder(128);
            builder.append("*/*;name=").append(utf8String(transNode.file.name.trim()));
            input.contentType = builder.toString();
            input.localFilePath = transNode.localPath;
            input.uploadTaskID = transNode.id;
            long uploadFileSize = FileUtil.getFileLength(input.localFilePath);
            input.contentSize = String.valueOf(uploadFileSize);
            switch (transOper) {
                case NEW:
                case OVER_WRITE:
                    Logger.i(TAG, "organizeRequestInput PcUploadFileInput OVER_WRITE or NEW");
                    // Full-file range with inclusive ends: a 1000-byte file gives "0-999" and a
                    // content length of 1000.
                    input.range = 0 + "-" + (uploadFileSize - 1);
                    break;
                // Only reached from the sync-query response, so syncUploadFirstRequest and its
                // output exist. pgs is the byte count the server already holds. With pgs "400" and
                // a 1000-byte file, the range is "400-999", transSize is 400 and the content
                // length is 600.
                case RESUME:
                    Logger.i(TAG, "organizeRequestInput PcUploadFileInput RESUME");
                    String isUploadStr = syncUploadFirstRequest.output.uploadInfos[0].fileUploadInfos[0].pgs;
                    Logger.i(TAG, "isUploadStr = " + isUploadStr + "  uploadFileSize = " + uploadFileSize);
                    try {
                        ((PcUploadFileInput) reqInput).transSize = Long.parseLong(isUploadStr);
                    } catch (Exception e) {
                        Logger.e(TAG, "\u540e\u53f0\u8fd4\u56de\u5df2\u4e0a\u4f20\u6587\u4ef6\u5927\u5c0f\u7684\u503c\u4e3a\u7a7a");
                    }
                    input.range = isUploadStr + "-" + (uploadFileSize - 1);

                    if (isUploadStr != null) {
                        uploadFileSize -= Long.valueOf(isUploadStr);
                    }
                    break;
                // Any other operation returns here, leaving contentLength unset.
                default:
                    return;
            }
            input.contentLength = String.valueOf(uploadFileSize);
        } else if (reqInput instanceof SyncUploadTaskInfoInput) {
            Logger.i(TAG, "organizeRequestInput SyncUploadTaskInfoInput");
            SyncUploadTaskInfoInput input = (SyncUploadTaskInfoInput) reqInput;
            input.account = McsConfig.get("user_account");

            // One task entry, filled from the stored record. Without a record the single element
            // stays null.
            LiteTaskInfo[] ltInfos = new LiteTaskInfo[1];
            if (model != null) {
                LiteTaskInfo ltInfo = new LiteTaskInfo();
                ltInfos[0] = ltInfo;
                ltInfos[0].taskID = model.taskID;
                ltInfos[0].contentID = model.contentID;
                ltInfos[0].path = fullPathInID;
            }
            input.taskList = ltInfos;
        } else if (reqInput instanceof DelUploadtaskInput) {
            Logger.i(TAG, "organizeRequestInput DelUploadtaskInput");
            DelUploadtaskInput delInput = (DelUploadtaskInput) reqInput;
            delInput.account = McsConfig.get("user_account");
            // Resolves the node's parentID through the cache and then reads the task record for
            // that folder and local path. When either lookup fails, fileName and uploadTaskID stay
            // unset.
            FileNode fileNode = CacheDbUtil.getFileNodeByRemotePath(transNode.file.parentID, true);
            if (fileNode != null) {
                HiCloudSdkUploadTaskModel model = HiCloudSdkUploadTaskDb.queryByID(McsRuntime.getContext(),
                        fileNode.id, transNode.localPath);
                if (model != null && model.taskID != null) {
                    delInput.fileName = model.contentName;
                    delInput.uploadTaskID = model.taskID;
                }
            }
        }
    }

    /**
     * Returns the file's MD5 or null when the file is missing. A cache hit returns at once without
     * progress events. Otherwise it reports progress 0, hashes with an interceptor, caches the
     * digest and reports progress equal to the file length. Only paramLong[2] is set in these
     * events.
     */
    private String getMD5FileAndReportProgress(String filePath) {
        Logger.i(TAG, "getMD5FileAndReportProgress start");
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        String md5 = Md5Cache.getINSTANCE().getMd5(filePath);
        if (!StringUtil.isNullOrEmpty(md5)) {
            Logger.i(TAG, filePath + " \u547d\u4e2dmd5!");
            return md5;
        }

        McsParam param = new McsParam();
        param.paramLong = new long[3];
        param.paramLong[2] = 0;
        callback(McsEvent.progress, null, null, param);

        String digest = MessageDigestUtil.MD5(filePath, new MessageDigestUtil.Interceptor() {

            @Override
            public boolean needInterception() {
                // The hashing stops early once the node leaves running, e.g. after pause, pending
                // or cancel.
                return transNode[0].status != McsStatus.running;
            }
        });

        Md5Cache.getINSTANCE().putMd5(filePath, digest);

        McsParam param2 = new McsParam();
        param2.paramLong = new long[3];
        param2.paramLong[2] = file.length();
        callback(McsEvent.progress, null, null, param2);

        return digest;
    }

    /**
     * For error events it records the error and message on result, so listeners read them through
     * the operation. Every event is forwarded with this operation and the node array; with no
     * TransCallback, events are dropped.
     */
    @Override
    protected void callback(McsEvent event, McsError error, String msg, McsParam param) {
        if (event == McsEvent.error) {
            result.mcsError = error;
            result.mcsDesc = msg;
        }
        if (transCallback != null) {
            transCallback.transCallback(mInvoker, this, event, param, transNode);
        }
    }

    /**
     * Reads only the ExifCreateTime option. An empty or invalid time leaves exif null, so
     * organizeRequestInput tries again on the next first-stage build.
     */
    @Override
    public void option(Map<String, String> options) {
        if (options != null) {
            String exifTm = options.get("ExifCreateTime");
            if (!StringUtil.isNullOrEmpty(exifTm)) {
                if (Exif.isValidTime(exifTm)) {
                    exif = new Exif();
                    exif.createTime = exifTm;
                }
            }
        }
    }

    @Override
    public int mcsCallback(Object siganl, McsRequest request, McsEvent event, McsParam param) {
        if (event == McsEvent.success || event == McsEvent.progress) {
            // A success or progress that arrives after cancel, pause or pending is ignored, so a
            // stopped task is never reported as running or finished.
            if (status == McsStatus.canceled || status == McsStatus.paused || status == McsStatus.pendding) {

                Logger.w(TAG, "mcsCallback, curStatus = " + status + ", requestID = "
                        + request.curReqestID + ", event = " + event + "localPath:" + localPath);

                // A progress event from a stopped task also cancels the request that sent it; a
                // late success is only dropped.
                if (event == McsEvent.progress) {
                    request.cancel();
                }

                return 0;
            }
        }
        // Copied before dispatch so that the handlers, doError and listeners all see this
        // request's result.
        result = request.result;
        // The stage requests must be the current ones by identity. Delete requests match by type
        // alone, because cancel and clearDBDelTask can each have one in flight.
        if ((request instanceof PcUploadFileRequest) && (request == pcUploadFirstRequest)) {
            Logger.i(TAG, "\u65b0\u6587\u4ef6\u4e0a\u4f20\u7b2c\u4e00\u9636\u6bb5 \u8fd4\u56de\u7ed3\u679clocalPath:" + localPath);
            processPcUploadFirstRequestResp(siganl, event, param);
        } else if (request instanceof SyncUploadTaskInfo && request == syncUploadFirstRequest) {
            Logger.i(TAG, "\u65ad\u70b9\u7eed\u4f20\u7b2c\u4e00\u9636\u6bb5 \u8fd4\u56de\u7ed3\u679clocalPath:" + localPath);
            processSyncUploadFirstRequestResp(siganl, event, param);
        } else if (request instanceof PcUploadFile && request == pcUpLoadSencondRequest) {
            Logger.i(TAG, "\u65b0\u6587\u4ef6\u6216\u8005\u65ad\u70b9\u7eed\u4f20\u4e0a\u4f20\u7b2c\u4e8c\u9636\u6bb5 \u8fd4\u56de\u7ed3\u679clocalPath:" + localPath);
            processPcUpLoadSecondRequestResp(siganl, event, param);
        } else if (request instanceof DelUploadtask) {
            Logger.i(TAG, "\u5220\u9664\u670d\u52a1\u7aef\u4efb\u52a1\u8bf7\u6c42 \u8fd4\u56de\u7ed3\u679clocalPath:" + localPath);
            processDelUploadRequestResp(siganl, request, event, param);
        }
        return 0;
    }

    /**
     * On success the response is saved into the node first. When flash upload is configured off,
     * or the server flags the content as needing upload, a resumable task record is stored and
     * then either the transfer starts (NEW, OVER_WRITE) or GET_INFO ends. When flash upload is on
     * and the flag is "0", the upload is already complete. Errors go to doError only when
     * doNotRetry(null, true) returns true.
     */
    private void processPcUploadFirstRequestResp(Object signal, McsEvent event, McsParam param) {
        Logger.i(TAG, "current event = " + status + " callback event = " + event);
        switch (event) {
            case success:
                savePcUploadFirstRequestResp();
                if (McsConfig.getObject("hiCloud_flashupload").equals(false) ||
                        "1".equals(pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).isNeedUpload)) {
                    // Record with state 0, keyed by local path and parent folder. It carries the
                    // task, content and digest data that a later run needs for RESUME, with an
                    // expiry taken from the hiCloud_Upload_ExpireTime config value.
                    HiCloudSdkUploadTaskModel modelLocal = new HiCloudSdkUploadTaskModel();
                    modelLocal.type = 0;
                    modelLocal.remotePath = remoteFullPath;
                    modelLocal.remoteURL = transNode[0].url;
                    modelLocal.localPath = localPath;
                    modelLocal.contentID = pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).contentID;
                    modelLocal.parentCatalogID = transNode[0].file.parentID;
                    modelLocal.taskID = transNode[0].id;
                    modelLocal.contentName = pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).contentName;
                    modelLocal.contentSuffix = null;
                    modelLocal.size = new File(transNode[0].localPath).length();
                    modelLocal.etag = String.valueOf(pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).fileEtag);
                    modelLocal.fileVersion = String.valueOf(pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).fileVersion);
                    modelLocal.digest = mMd5File;
                    modelLocal.createTime = CommonUtil.getStringToday();
                    modelLocal.clearTime = CommonUtil.getTimesLater((int) McsConfig.getObject("hiCloud_Upload_ExpireTime"));
                    modelLocal.state = 0;
                    HiCloudSdkUploadTaskDb.insertOrUpdate(McsRuntime.getContext(), modelLocal);
                    model = modelLocal;

                    if (transOper == TransNode.Oper.NEW || transOper == TransNode.Oper.OVER_WRITE) {
                        if (pcUpLoadSencondRequest != null) {
                            PcUploadFile oldRequest = pcUpLoadSencondRequest;
                            pcUpLoadSencondRequest = new PcUploadFile(mInvoker, this);
                            oldRequest.cancel();
                        } else {
                            pcUpLoadSencondRequest = new PcUploadFile(mInvoker, this);
                        }
                        PcUploadFileInput pcUploadSecondReqInput = new PcUploadFileInput();
                        organizeRequestInput(pcUploadSecondReqInput, transNode[0], transOper);
                        pcUpLoadSencondRequest.input = pcUploadSecondReqInput;
                        // The byte transfer is told the local file path before sending.
                        pcUpLoadSencondRequest.setLocalPath(pcUpLoadSencondRequest.input.localFilePath);
                        Logger.i(TAG, "\u6b63\u5e38\u6d41\u7a0b-pcUpLoadSencondRequest.input = " + pcUpLoadSencondRequest.input.toString());
                        pcUpLoadSencondRequest.send();
                        Logger.i(TAG, "\u6587\u4ef6\u4e0a\u4f20\u7b2c\u4e8c\u9636\u6bb5\u4e0a\u4f20\u53d1\u9001");
                    } else if (transOper == TransNode.Oper.GET_INFO) {
                        status = transNode[0].status = McsStatus.succeed;
                        Logger.i(TAG, "GET_INFO \u67e5\u8be2\u4fe1\u606f\u7ed3\u675f");
                        if (transCallback != null) {
                            // GET_INFO finishes here with the original success event passed
                            // straight to the listener; no byte transfer starts and no cache row
                            // is written.
                            transCallback.transCallback(signal, this, event, param, transNode);
                        }
                    }
                } else if (McsConfig.getObject("hiCloud_flashupload").equals(true) &&
                        "0".equals(pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).isNeedUpload)) {
                    // Content already on the server: the upload finishes without a data transfer
                    Logger.i(TAG, "\u6587\u4ef6\u4e0a\u4f20 \u79d2\u4f20\u6d41\u7a0b\u7ed3\u675f");
                    // Config value selecting the cache refresh. For 1 (file info) or 2 (folder
                    // list), success is reported later by the refresh response handler instead of
                    // here.
                    Integer cacheOp = (Integer) McsConfig.getObject("hiCloud_SyncCacheOperation");
                    cachePutFile(cacheOp);
                    status = transNode[0].status = McsStatus.succeed;
                    clearDBDelTask();
                    // The node id is replaced by the signal object passed to mcsCallback, cast to
                    // String.
                    transNode[0].id = (String) signal;
                    if (cacheOp != 1 && cacheOp != 2) {
                        callback(McsEvent.success, null, null, param);
                    }
                }
                break;
            case error:
                if (doNotRetry(null, true)) {
                    doError();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles the byte-transfer stage. On success the task record is deleted, since nothing is
     * left to resume; on error it behaves like the first stage; progress events update the node
     * and are forwarded.
     */
    private void processPcUpLoadSecondRequestResp(Object signal, McsEvent event, McsParam param) {

        Logger.i(TAG, "current event = " + status + "\n callback event = " + event);
        switch (event) {
            case success:
                Integer cacheOp = (Integer) McsConfig.getObject("hiCloud_SyncCacheOperation");
                cachePutFile(cacheOp);
                status = transNode[0].status = McsStatus.succeed;
                HiCloudSdkUploadTaskDb.deleteByTaskID(McsRuntime.getContext(), transNode[0].id);
                clearDBDelTask();
                if (cacheOp != 1 && cacheOp != 2) {
                    callback(McsEvent.success, null, null, param);
                }

                break;
            case error:
                if (doNotRetry(null, true)) {
                    doError();
                }
                break;
            case progress:
                // Progress needs paramLong[0] as bytes done and [1] as the total, e.g. [300,
                // 1000]; shorter or missing arrays are logged and dropped.
                if (param.paramLong == null || param.paramLong.length < 2) {
                    Logger.e(TAG, "transTask, doTaskProgress, progress is null or length < 2, transID = "
                            + transNode[0].id);
                    return;
                }
                long completeSize = param.paramLong[0];
                long fileSize = param.paramLong[1];
                transNode[0].status = McsStatus.running;
                transNode[0].completeSize = completeSize;
                transNode[0].file.size = fileSize;

                status = transNode[0].status;
                callback(McsEvent.progress, null, null, param);
                break;
        }
    }

    /**
     * Handles the task-state query. If the server already holds as many bytes as the local file's
     * current length, the upload is finished without a transfer. Otherwise RESUME continues the
     * transfer from the reported offset, and GET_INFO refreshes the stored record and ends.
     */
    private void processSyncUploadFirstRequestResp(Object signal, McsEvent event, McsParam param) {
        Logger.i(TAG, "current event = " + status + "\n callback event = " + event);
        switch (event) {
            case success:
                saveSyncUploadFirstRequestResp();
                // completeSize was just set from the server's pgs. For example, pgs 1000 and a
                // 1000-byte file finish here, while pgs 400 moves on to the transfer.
                if (transNode[0].completeSize == new File(localPath).length()) {
                    Integer cacheOp = (Integer) McsConfig.getObject("hiCloud_SyncCacheOperation");
                    cachePutFile(cacheOp);
                    status = transNode[0].status = McsStatus.succeed;
                    HiCloudSdkUploadTaskDb.deleteByTaskID(McsRuntime.getContext(), transNode[0].id);
                    clearDBDelTask();
                    if (cacheOp != 1 && cacheOp != 2) {
                        callback(McsEvent.success, null, null, param);
                    }
                    return;
                }
                if (transOper == TransNode.Oper.RESUME) {
                    if (pcUpLoadSencondRequest != null) {
                        PcUploadFile oldRequest = pcUpLoadSencondRequest;
                        pcUpLoadSencondRequest = new PcUploadFile(mInvoker, this);
                        oldRequest.cancel();
                    } else {
                        pcUpLoadSencondRequest = new PcUploadFile(mInvoker, this);
                    }
                    PcUploadFileInput pcUploadSecondReqInput = new PcUploadFileInput();
                    organizeRequestInput(pcUploadSecondReqInput, transNode[0], transOper);
                    pcUpLoadSencondRequest.input = pcUploadSecondReqInput;
                    // Without an upload URL the transfer cannot be sent. The failure goes straight
                    // to the listener with httpCode cleared, and result's error fields are left as
                    // they were.
                    if (transNode[0].url != null) {
                        pcUpLoadSencondRequest.setLocalPath(pcUpLoadSencondRequest.input.localFilePath);
                        pcUpLoadSencondRequest.send();
                        Logger.d(TAG, "pcUpLoadSencondRequest.getinput = " + pcUpLoadSencondRequest.input.toString());
                        Logger.i(TAG, "\u6587\u4ef6\u4e0a\u4f20\u7b2c\u4e8c\u9636\u6bb5\u4e0a\u4f20\u53d1\u9001");
                    } else {
                        status = transNode[0].status = McsStatus.failed;
                        if (transCallback != null) {
                            result.httpCode = null;
                            transCallback.transCallback(signal, this, McsEvent.error, param, transNode);
                        }
                        Logger.i(TAG, "\u6587\u4ef6\u4e0a\u4f20\u7b2c\u4e8c\u9636\u6bb5\u4e0a\u4f20 URL \u4e3a\u7a7a");
                    }
                } else if (transOper == TransNode.Oper.GET_INFO) {
                    // Refreshes the stored record from the server's answer via updateByRemotePath;
                    // size, digest, etag and version are not set on this record.
                    HiCloudSdkUploadTaskModel modelLocal = new HiCloudSdkUploadTaskModel();
                    modelLocal.remotePath = remoteFullPath;
                    modelLocal.remoteURL = transNode[0].url;
                    modelLocal.localPath = localPath;
                    modelLocal.contentID = transNode[0].file.id;
                    modelLocal.taskID = transNode[0].id;
                    modelLocal.contentName = transNode[0].file.name;
                    modelLocal.createTime = CommonUtil.getStringToday();
                    modelLocal.clearTime = CommonUtil.getTimesLater((int) McsConfig.getObject("hiCloud_Upload_ExpireTime"));
                    modelLocal.state = 0;
                    HiCloudSdkUploadTaskDb.updateByRemotePath(McsRuntime.getContext(), modelLocal);
                    model = modelLocal;
                    status = transNode[0].status = McsStatus.succeed;
                    if (transCallback != null) {
                        transCallback.transCallback(signal, this, event, param, transNode);
                    }
                }
                break;
            case error:
                if (doNotRetry(null, true)) {
                    doError();
                }
                Logger.i(TAG, "\u65ad\u70b9\u7eed\u4f20\u7b2c\u4e00\u9636\u6bb5 \u5f02\u5e38");
                break;
            default:
                break;
        }
    }

    /**
     * Copies the first-stage result into the node, always taking element 0 of the content list
     * because the request declares fileCount 1. A missing content name falls back to remoteName.
     * These values feed the task record, the transfer input and cachePutFile.
     */
    private void savePcUploadFirstRequestResp() {
        transNode[0].url = pcUploadFirstRequest.output.uploadResult.redirectionUrl;
        transNode[0].id = pcUploadFirstRequest.output.uploadResult.uploadTaskID;
        String contentName = pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).contentName;
        transNode[0].file.name = contentName == null ? remoteName : contentName;
        transNode[0].file.id = pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).contentID;
        transNode[0].file.eTag = pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).fileEtag;
        transNode[0].file.version = pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).fileVersion;
        transNode[0].file.localPath = localPath;
        transNode[0].file.remotePath = remoteFullPath;
        transNode[0].file.digest = mMd5File;
        transNode[0].file.isNeedUpload = "1".equals(pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).isNeedUpload);
    }

    /**
     * Copies the first task and file entry of the query into the node. pgs must be a decimal byte
     * count, because it is parsed with Long.valueOf into completeSize.
     */
    private void saveSyncUploadFirstRequestResp() {
        transNode[0].id = syncUploadFirstRequest.output.uploadInfos[0].taskID;
        transNode[0].url = syncUploadFirstRequest.output.uploadInfos[0].uploadURL;
        transNode[0].file.name = syncUploadFirstRequest.output.uploadInfos[0].fileUploadInfos[0].fName == null ?
                remoteName : syncUploadFirstRequest.output.uploadInfos[0].fileUploadInfos[0].fName;
        transNode[0].file.id = syncUploadFirstRequest.output.uploadInfos[0].fileUploadInfos[0].contentID;
        transNode[0].completeSize = Long.valueOf(syncUploadFirstRequest.output.uploadInfos[0].fileUploadInfos[0].pgs);
        transNode[0].file.localPath = localPath;
        transNode[0].file.remotePath = remoteFullPath;
    }


    /**
     * Writes a folder-cache row for the uploaded file. NEW fills size, times, digest, etag and
     * version from the node and the local file. RESUME takes them from the stored record when
     * there is one. OVER_WRITE and GET_INFO leave them unset. The sort key is lower-cased with
     * Locale.US, so it does not depend on the device locale.
     */
    private void cachePutFile(int cacheOp) {
        Logger.i(TAG, "cachePutFile cacheOp = " + cacheOp);
        FolderViewFileCacheModel model = new FolderViewFileCacheModel();
        model.contentID = transNode[0].file.id;
        model.parentCatalogID = transNode[0].file.parentID;
        model.contentName = transNode[0].file.name;
        model.contentSort = transNode[0].file.name.toLowerCase(Locale.US);
        model.contentType = CommonUtil.getTypeByFileName(remoteName);
        Logger.i(TAG, "cachePutFile ContentType = " + model.contentType);
        if (transOper == TransNode.Oper.NEW) {
            model.contentSize = (int) new File(localPath).length();
            model.updateTime = CommonUtil.getStringToday();
            model.uploadTime = CommonUtil.getStringToday();
            model.digest = transNode[0].file.digest;
            model.fileEtag = String.valueOf(transNode[0].file.eTag);
            model.fileVersion = String.valueOf(transNode[0].file.version);
            model.remoteFullpath = remoteFullPath;
        } else if (transOper == TransNode.Oper.RESUME) {
            if (this.model != null) {
                model.contentSize = (int) this.model.size;
                FileUtil.getFileTypeString(remoteName);
                model.updateTime = CommonUtil.getStringToday();
                model.uploadTime = CommonUtil.getStringToday();
                model.digest = this.model.digest;
                model.fileEtag = this.model.etag;
                model.fileVersion = this.model.fileVersion;
                model.remoteFullpath = remoteFullPath;
            }
        }

        CacheDbUtil.insertDbCache(model);

        // cacheOp 1 fetches the new content's info and 2 force-syncs a listing of remotePathOrId.
        // Either result returns through fileCallback, whose handler then reports the deferred
        // success.
        if (cacheOp == 1) {
            Logger.d(TAG, "cachePutFile,REQUEST_FILE, file id = " + transNode[0].file.id);
            String[] ids = {transNode[0].file.id};
            getFileInfo = (GetFileInfo) FileAPI.getFileInfo(mInvoker, fileCallback, ids, false);
            getFileInfo.exec();
        } else if (cacheOp == 2) {
            Logger.d(TAG, "cachePutFile, REQUEST_DIR, remotePathOrId = " + remotePathOrId);
            listDir = new ListDir(mInvoker, fileCallback, remotePathOrId, 1, 2, null, FileNode.SyncType.forceSync);
            listDir.exec();
        }
    }

    /**
     * Completes the upload after the file-info refresh. When the cache now holds an entry for the
     * content id, it replaces the node's file, then success is reported. An error goes to doError
     * without a retry check.
     */
    protected void processGetFileInfoResp(Object signal, McsEvent event, McsParam param) {
        switch (event) {
            case success:
                status = transNode[0].status = McsStatus.succeed;
                Logger.d(TAG, "processGetFileInfoResp, file id = " + transNode[0].file.id);
                FileNode rtnFileNode = CacheDbUtil.getFileNodeByRemotePath(transNode[0].file.id);
                if (rtnFileNode != null) {
                    Logger.d(TAG, "processGetFileInfoResp, getFileNodeByRemotePath success");
                    transNode[0].file = rtnFileNode;
                }
                callback(McsEvent.success, null, null, param);
                break;
            case error:
                doError();
                break;
            default:
                break;
        }
    }

    /**
     * Same completion as processGetFileInfoResp, driven by the folder listing instead.
     */
    protected void processListDirResp(Object signal, McsEvent event, McsParam param) {
        switch (event) {
            case success:
                status = transNode[0].status = McsStatus.succeed;
                Logger.d(TAG, "processListDirResp, file id = " + transNode[0].file.id);
                FileNode rtnFileNode = CacheDbUtil.getFileNodeByRemotePath(transNode[0].file.id);
                if (rtnFileNode != null) {
                    Logger.d(TAG, "processListDirResp, getFileNodeByRemotePath success");
                    transNode[0].file = rtnFileNode;
                }
                callback(McsEvent.success, null, null, param);
                break;
            case error:
                doError();
                break;
            default:
                break;
        }
    }


    /**
     * Handles server-side task deletion and also sets this operation's status. On success the
     * local record for the deleted task ID is removed and clearDBDelTask looks for the next one.
     */
    private void processDelUploadRequestResp(Object signal, McsRequest request, McsEvent event,
                                             McsParam param) {
        switch (event) {
            case success:
                status = transNode[0].status = McsStatus.succeed;
                String mTaskId = null;
                DelUploadtask mDelUploadtask = (DelUploadtask) request;
                if (mDelUploadtask != null && mDelUploadtask.input != null) {
                    mTaskId = mDelUploadtask.input.uploadTaskID;
                }
                if (mTaskId != null) {
                    HiCloudSdkUploadTaskDb.deleteByTaskID(McsRuntime.getContext(), mTaskId);
                    Logger.i(TAG, "delete server task success. taskID = " + mTaskId);
                }
                clearDBDelTask();
                break;
            case error:
                status = transNode[0].status = McsStatus.failed;
                // A stateError ends handling here. Other errors fall through into the canceled
                // branch.
                if (result.mcsError != null && result.mcsError.equals(McsError.stateError)) {
                    break;
                }
            case canceled:
                Logger.i(TAG, "\u5220\u9664\u670d\u52a1\u7aef\u4efb\u52a1 \u5f02\u5e38");
                // Marks this operation's own record, found through remotePathOrId and localPath,
                // with state 10000 again. clearDBDelTask then picks it up on a later pass.
                FileNode fileNode = CacheDbUtil.getFileNodeByRemotePath(remotePathOrId, true);
                if (fileNode != null) {
                    HiCloudSdkUploadTaskDb.updateStateByRemotePath(McsRuntime.getContext(),
                            fileNode.id, localPath, 10000);
                    Logger.i(TAG, "delete server task success. remoteFullPath = " + remoteFullPath);
                }
                delUploadRequest = null;
            default:
                break;
        }
    }
}
