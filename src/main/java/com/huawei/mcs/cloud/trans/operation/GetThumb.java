/*
 * Downloads the small or big thumbnail of a remote file into a local file and reports events to a
 * TransCallback through a one-element TransNode array. exec checks the oper, the local path and
 * the remote path, then asks SetFolderPreset to save a preset for the remote path with this object
 * as listener. When setPresetSuccess arrives while the node is still running, execContinue looks
 * up the cached FileNode, picks the thumbnail URL for the thumb type and sends a PcDownloadFile
 * request. Replies enter mcsCallback, which copies the request's result before
 * handlerPcDownloadFileRes turns them into status changes and listener events.
 */
package com.huawei.mcs.cloud.trans.operation;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.file.operation.SetFolderPreset;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.data.pcdownloadfile.PcDownloadFileInput;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.request.PcDownloadFile;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.File;

public class GetThumb extends McsOperation implements SetFolderPreset.SetFolderPresetListener {
    private static final String TAG = "GetThumb";

    private TransCallback transCallback;

    private String mRemotePath;

    private String mLocalPath;

    private TransNode.Oper mTransOper;

    /**
     * Picks which URL is read from the FileNode; any type other than small or big leaves the URL
     * unset, so sendPcDownloadFileReq fails with "url is null".
     */
    private FileNode.ThumbType mThumbType;

    private TransNode[] transNode = new TransNode[1];

    /**
     * Null until a request is sent; pause and cancel cancel it only when present.
     */
    private PcDownloadFile pcDownloadFile;

    public GetThumb(Object invoker, TransCallback transCallback, String remotePath, String localPath,
            TransNode.Oper oper, FileNode.ThumbType thumbType) {
        for(int i = 0 ; i < transNode.length; i++){
            transNode[i] = new TransNode();
        }
        init(invoker, transCallback, remotePath, localPath, oper, thumbType);
    }

    /**
     * The second half of exec, run only after the folder preset reports success.
     */
    private void execContinue() {
        if (!processRemotePath()) {
            return;
        }
        sendPcDownloadFileReq();
    }

    /**
     * Success sets both statuses to succeed; errors go to doError without a listener event from
     * here; progress is dropped unless running.
     */
    private void handlerPcDownloadFileRes(McsEvent event, McsParam response) {
        switch (event) {
            case progress:
                if (status != McsStatus.running) {
                    return;
                }
                break;
            case success:
                status = McsStatus.succeed;
                transNode[0].status = McsStatus.succeed;
                break;
            case error:
                doError();
                return;
            default:
                return;
        }
        callback(event, result.mcsError, result.mcsDesc, response);
    }

    private boolean processLocalPath() {
        if (StringUtil.isNullOrEmpty(mLocalPath)) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            String desc = "localPath is null";
            Logger.e(TAG, desc);
            callback(McsEvent.error, McsError.IllegalInputParam, desc, null);
            return false;
        }
        File localfile = new File(mLocalPath);
        if (localfile.isDirectory()) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            String desc = "localPath should be <path + fileName> ";
            Logger.e(TAG, desc);
            callback(McsEvent.error, McsError.IllegalInputParam, desc, null);
            return false;
        }

        if (!localfile.exists()) {
            transNode[0].completeSize = 0;
        }
        else if (mTransOper == TransNode.Oper.NEW) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            String desc = "localPath already exist, but oper can't be NEW ";
            Logger.e(TAG, desc);
            callback(McsEvent.error, McsError.IllegalInputParam, desc, null);
            return false;
        }
        else if (mTransOper == TransNode.Oper.RESUME) {
            // Resume backs off 1 byte: a 500-byte file gives completeSize 499 and Range
            // "bytes=499-"; an empty file gives max(0, -1) = 0.
            transNode[0].completeSize = Math.max(0, localfile.length() - 1);
        }
        else {
            transNode[0].completeSize = 0;
        }
        transNode[0].localPath = mLocalPath;
        return true;
    }

    private boolean processRemotePath() {
        if (StringUtil.isNullOrEmpty(mRemotePath)) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            String desc = "remotePath is null";
            Logger.e(TAG, desc);
            callback(McsEvent.error, McsError.IllegalInputParam, desc, null);
            return false;
        }
        // The node comes from the local cache; if the path is not cached, the download fails with
        // FsNotFound.
        FileNode file = CacheDbUtil.getFileNodeByRemotePath(mRemotePath);
        if (file != null) {
            transNode[0].file = file;
            switch (mThumbType) {
                case smallThumb:
                    transNode[0].url = file.thumbnailURL;
                    break;

                case bigThumb:
                    transNode[0].url = file.bigThumbURL;
                    break;

                default:
                    break;
            }
        } else {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            String desc = "File is not found. ";
            Logger.e(TAG, desc);
            callback(McsEvent.error, McsError.FsNotFound, desc, null);
            return false;
        }
        return true;
    }

    private void sendPcDownloadFileReq() {
        PcDownloadFileInput input = new PcDownloadFileInput();
        // The URL can be empty when the cached node has no link of the chosen size.
        if (StringUtil.isNullOrEmpty(transNode[0].url)) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            String desc = "url is null";
            callback(McsEvent.error, McsError.IllegalInputParam, desc, null);
            Logger.e(TAG, desc);
            return;
        }
        input.url = transNode[0].url;
        input.localFilePath = transNode[0].localPath;
        // Only RESUME sets a Range; localFileOffset is always copied, and it is 0 for every other
        // oper.
        if (mTransOper == TransNode.Oper.RESUME) {
            StringBuffer buffer = new StringBuffer("bytes=")
                    .append(transNode[0].completeSize)
                    .append("-");
            input.range = buffer.toString();
        }
        input.localFileOffset = transNode[0].completeSize;
        // A new request object is made on each send, with this object as the target of its
        // replies.
        pcDownloadFile = new PcDownloadFile(mInvoker, this);
        pcDownloadFile.input = input;
        Logger.d(TAG, "sendPcDownloadFileReq, range = " + input.range);
        pcDownloadFile.send();
    }

    @Override
    protected void callback(McsEvent event, McsError mcsError, String mcsDesc, McsParam response) {
        if (event == McsEvent.error) {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
        }
        if (transCallback != null) {
            transCallback.transCallback(mInvoker, this, event, response, transNode);
        }
    }

    @Override
    public void cancel() {
        if (!preCancel()) {
            return;
        }
        transNode[0].status = McsStatus.canceled;
        if (pcDownloadFile != null) {
            pcDownloadFile.cancel();
        }
        callback(McsEvent.canceled, null, null, null);
    }

    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }
        if (mTransOper == TransNode.Oper.GET_INFO) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            String desc = "Not support this oper: GET_INFO";
            Logger.e(TAG, desc);
            callback(McsEvent.error, McsError.IllegalInputParam, desc, null);
            return;
        }
        transNode[0].status = McsStatus.running;
        if (!processLocalPath()) {
            return;
        }
        // Only null is caught here; an empty remote path passes and is rejected by
        // processRemotePath after the preset.
        if (mRemotePath == null) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            String desc = "remotePath is null";
            Logger.e(TAG, desc);
            callback(McsEvent.error, McsError.IllegalInputParam, desc, null);
            return;
        }
        // exec returns once the preset request starts; the download itself begins in
        // setPresetSuccess.
        SetFolderPreset setFolderPreset = new SetFolderPreset();
        setFolderPreset.saveFolderPreset(new String[]{
                mRemotePath
        }, this);
    }

    public void init(Object invoker, TransCallback transCallback, String remotePath, String localPath,
            TransNode.Oper oper, FileNode.ThumbType thumbType) {

        if (!preInit()) {
            return;
        }
        mInvoker = invoker;
        this.transCallback = transCallback;
        mRemotePath = remotePath;
        mLocalPath = localPath;
        mTransOper = oper;
        mThumbType = thumbType;
        transNode[0].type = TransNode.Type.download;
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam response) {
        // Copying the request's result first means success and progress events carry the request's
        // error fields.
        result = request.result;
        handlerPcDownloadFileRes(event, response);
        return 0;
    }

    @Override
    public void pause() {
        if (!prePause()) {
            return;
        }
        // Pause cancels the request; the partial file stays on disk as the basis for a later
        // RESUME.
        transNode[0].status = McsStatus.paused;
        if (pcDownloadFile != null) {
            pcDownloadFile.cancel();
        }
        callback(McsEvent.paused, null, null, null);
    }

    @Override
    public void setPresetSuccess() {
        // A pause, cancel or failure during the preset step stops the download from starting.
        if (transNode[0].status != McsStatus.running) {
            return;
        }
        execContinue();
    }

}
