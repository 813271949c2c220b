/*
 * Downloads a file from a URL straight into a caller-given local file through the shared transfer
 * HTTP client, and reports progress, success, error, pause and cancel to a TransCallback. exec
 * rejects GET_INFO, then processLocalPath checks the target file and sets the resume offset, then
 * sendTepDownloadReq builds a DownloadRequest and queues it on the client. The inherited status
 * and transNode[0].status move together, and each failure sets both to failed before reporting an
 * error event. downloadRequest is kept so that pause and cancel can cancel the queued request by
 * its ID. retryExec picks NEW or RESUME again from whether the local file exists, then repeats the
 * same path and request steps.
 */
package com.huawei.mcs.cloud.trans.operation;

import com.huawei.mcs.api.patch.HttpConfig;
import com.huawei.mcs.api.patch.HttpClient;
import com.huawei.mcs.api.patch.request.DownloadRequest;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.data.pcdownloadfile.NormalDownLoadInput;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.operation.callback.TransTepCallback;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.File;

public class GetFileFromURL extends McsOperation {
    private static final String TAG = "GetFileFromURL";

    /**
     * Listener for every event; when null, callback drops events without reporting them.
     */
    private TransCallback transCallback;

    private String mUrl;

    private String mLocalPath;

    private TransNode.Oper mTransOper;

    /**
     * One-element array handed to the listener with each event; index 0 holds the status, resume
     * offset, local path and transfer type.
     */
    private TransNode[] transNode = new TransNode[1];

    /**
     * Stays null until sendTepDownloadReq gets past its URL check, so pause and cancel skip
     * cancelRequest when nothing was built.
     */
    private DownloadRequest downloadRequest;

    public GetFileFromURL(Object invoker, TransCallback transCallback, String url, String localPath,
            TransNode.Oper oper) {
        // The node must exist before init writes its type.
        for(int i = 0 ; i < transNode.length; i++){
            transNode[i] = new TransNode();
        }
        init(invoker, transCallback, url, localPath, oper);
    }

    /**
     * Returns true once the target is usable and completeSize is set; on any rejection it marks
     * both statuses failed, reports IllegalInputParam and returns false so the caller stops.
     */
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
        // The path must name a file, not a folder.
        if (localfile.isDirectory()) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            String desc = "localPath should be <path + fileName> ";
            Logger.e(TAG, desc);
            callback(McsEvent.error, McsError.IllegalInputParam, desc, null);
            return false;
        }
        // A missing file always starts from byte 0, whatever the oper.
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
            // Resume backs off 10 bytes from the end: a 1000-byte file gives completeSize 990, so
            // the Range header asks for "bytes=990-"; files of 10 bytes or less restart from 0.
            if (localfile.length() > 10) {
                transNode[0].completeSize = localfile.length() - 10;
            }
            else {
                transNode[0].completeSize = 0;
            }
        }
        else {
            transNode[0].completeSize = 0;
        }
        transNode[0].localPath = mLocalPath;
        return true;
    }

    /**
     * Reports failures through callback and returns nothing, so exec and retryExec cannot tell
     * whether a request was queued.
     */
    private void sendTepDownloadReq() {

        if (StringUtil.isNullOrEmpty(mUrl)) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            String desc = "url is null";
            Logger.e(TAG, desc);
            callback(McsEvent.error, McsError.IllegalInputParam, desc, null);
            return;
        }
        downloadRequest = new DownloadRequest();
        downloadRequest.setUsingTempDir(false);
        String url = CommonUtil.replaceSpecialStrs(mUrl);
        downloadRequest.setRequestUrl(url);
        downloadRequest.setFileName(mLocalPath);
        // Only RESUME sends a Range header and turns on breakpoint support; NEW and other opers
        // download from the start.
        if (mTransOper == TransNode.Oper.RESUME) {
            StringBuffer buffer = new StringBuffer("bytes=")
                    .append(transNode[0].completeSize)
                    .append("-");
            downloadRequest.addRequestProperty("Range", buffer.toString());
            downloadRequest.setSupportBreakpoint(true);
        } else {
            downloadRequest.setSupportBreakpoint(false);
        }

        // The config entry is cast to Boolean and unboxed, so it must hold a Boolean value.
        if ((Boolean) McsConfig.getObject("hiCloud_GZip_Download")) {
            downloadRequest.setWriteWithGzip(true);
        } else {
            downloadRequest.setWriteWithGzip(false);
        }

        // This check runs after the request is built, so downloadRequest is already set even when
        // this path fails.
        if (McsClient.getTransHttpClient() == null) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            String desc = "httpClient is null";
            Logger.e(TAG, desc);
            callback(McsEvent.error, McsError.McsError, desc, null);
            return;
        }
        // The progress interval comes from config and is set on HttpConfig before the request is
        // queued; the entry must hold an Integer.
        HttpConfig.setStateUpdateInterval((Integer) McsConfig.getObject("Mcs_ProgressInterval"));
        HttpClient can = McsClient.getTransHttpClient();
        NormalDownLoadInput baseDownloadInput = new NormalDownLoadInput(mLocalPath);
        downloadRequest.setBaseDownloadInput(baseDownloadInput);
        can.addRequest(downloadRequest, new TransTepCallback(this));
    }

    @Override
    protected void callback(McsEvent event, McsError mcsError, String mcsDesc, McsParam output) {
        // Only error events store their code and text in result; later events forwarded from
        // mcsCallback reuse whatever result holds.
        if (event == McsEvent.error) {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
        }
        if (transCallback != null) {
            transCallback.transCallback(mInvoker, this, event, output, transNode);
        }
    }

    @Override
    public void cancel() {
        if (!preCancel()) {
            return;
        }
        // The node is marked canceled before the request is cancelled and the listener is told.
        transNode[0].status = McsStatus.canceled;
        if (McsClient.getTransHttpClient() != null && downloadRequest != null) {
            McsClient.getTransHttpClient().cancelRequest(downloadRequest.getRequestID());
        }
        callback(McsEvent.canceled, null, null, null);
    }

    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }

        // GET_INFO is refused before any path checks.
        if (mTransOper == TransNode.Oper.GET_INFO) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            String desc = "Not support this oper: GET_INFO";
            Logger.e(TAG, desc);
            callback(McsEvent.error, McsError.IllegalInputParam, desc, null);
            return;
        }
        // Set to running first, so a failure in processLocalPath or sendTepDownloadReq overwrites
        // it with failed.
        transNode[0].status = McsStatus.running;
        if (!processLocalPath()) {
            return;
        }
        sendTepDownloadReq();
    }

    public void init(Object invoker, TransCallback transCallback, String url, String localPath, TransNode.Oper oper) {
        // When preInit refuses, no fields are set and the node type stays unset.
        if (!preInit()) {
            return;
        }
        mInvoker = invoker;
        this.transCallback = transCallback;
        mUrl = url;
        mLocalPath = localPath;
        mTransOper = oper;
        transNode[0].type = TransNode.Type.download;
        initRetryTimes();
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam output) {
        Logger.d(TAG, "mcsCallback status " + status + " currentClass " + this);
        switch (event) {
            case progress:
                // Progress is forwarded only while running; late progress after pause, cancel or
                // failure is dropped.
                if (status != McsStatus.running) {
                    return 0;
                }
                break;
            case success:
                status = McsStatus.succeed;
                transNode[0].status = McsStatus.succeed;
                break;
            case error:
                // Errors never reach callback here; doError runs only when doNotRetry returns
                // true, and otherwise the event is only absorbed.
                if (doNotRetry(null, false)) {
                    doError();
                    return 0;
                }
                return 0;
            default:
                return 0;
        }
        // Reached only for progress while running or for success.
        callback(event, result.mcsError, result.mcsDesc, output);
        return 0;
    }

    @Override
    public void pause() {
        Logger.d(TAG, "prePause status " + status + " currentClass " + this);
        if (!prePause()) {
            return;
        }
        Logger.d(TAG, "prePause status " + status + " currentClass " + this);
        transNode[0].status = McsStatus.paused;
        // Pause cancels the request like cancel does; the partial file left on disk becomes the
        // RESUME offset on a later run.
        if (McsClient.getTransHttpClient() != null && downloadRequest != null) {
            Logger.d(TAG, "cancel mcs request");
            McsClient.getTransHttpClient().cancelRequest(downloadRequest.getRequestID());
        }
        callback(McsEvent.paused, null, null, null);
    }

    @Override
    public void retryExec() {
        // Retries go ahead only from statuses other than these five, such as running.
        if (status == McsStatus.pendding || status == McsStatus.canceled
                || status == McsStatus.succeed || status == McsStatus.paused || status == McsStatus.failed) {
            Logger.d(TAG, "getfilefromurl current status is" + status + ", donot retry again.");
            return;
        }
        Logger.d(TAG, "mLocalPath = " + mLocalPath);
        File localFile = new File(mLocalPath);
        // The oper is chosen again on each retry: an existing partial file means RESUME, so the
        // download continues from the offset processLocalPath computes.
        if (localFile.exists()) {
            mTransOper = TransNode.Oper.RESUME;
        } else {
            mTransOper = TransNode.Oper.NEW;
        }
        Logger.d(TAG, "mTransOper = " + mTransOper);
        transNode[0].status = McsStatus.running;
        if (!processLocalPath()) {
            return;
        }
        sendTepDownloadReq();
    }

}
