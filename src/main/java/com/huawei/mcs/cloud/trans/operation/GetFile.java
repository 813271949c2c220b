/*
 * Downloads one cloud file to a local path as a trans operation, moving through waiting, running,
 * paused, pending, canceled, succeeded and failed states. exec or retryExec checks the local path
 * and works out a resume offset, then saves a folder preset. Once SetFolderPreset reports success,
 * the code checks the remote file in the cache database and sends a DownloadRequest for the
 * download URL. A successful reply either ends a GET_INFO job or lets DownloadManager choose
 * between a single ranged PcDownloadFile request and its own multi-part download. Every outcome
 * reaches the caller through callback, which hands the shared one-element transNode array to the
 * TransCallback.
 */
package com.huawei.mcs.cloud.trans.operation;

import android.text.TextUtils;

import com.huawei.mcs.ability.net.NetMonitor;
import com.huawei.mcs.api.patch.multipleDownload.DownloadListner;
import com.huawei.mcs.api.patch.multipleDownload.DownloadManager;
import com.huawei.mcs.api.patch.multipleDownload.DownloadTypeListner;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsResult;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.file.operation.SetFolderPreset;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.data.downloadrequest.DownloadRequestInput;
import com.huawei.mcs.cloud.trans.data.pcdownloadfile.PcDownloadFileInput;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.node.TransNode.Oper;
import com.huawei.mcs.cloud.trans.request.DownloadRequest;
import com.huawei.mcs.cloud.trans.request.PcDownloadFile;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 
 * 下载文件接口
 * 
 *
 */
public class GetFile extends McsOperation implements SetFolderPreset.SetFolderPresetListener
{
    private static final String TAG = "GetFile";
    /**
     * Current first-stage request; it is replaced on each send, and mcsCallback only handles
     * replies from the instance held here.
     */
    private DownloadRequest downloadRequest;
    /**
     * Path of the file given as IDs, taken from the node in init and possibly replaced by
     * setShareID; sent as the request path.
     */
    private String fullPathInID = null;
    /**
     * Share catalog ID sent as entryShareCatalogID; stays null unless setShareID sets it.
     */
    private String shareParentID = null;
    
    /**
     * Current single-stream download request; as with downloadRequest, replies from replaced
     * instances are ignored.
     */
    private PcDownloadFile pcDownloadFile;
    private TransCallback transCallback;
    
    /**
     * One-element array so the same node can be passed as-is to TransCallback; every method reads
     * and updates element 0.
     */
    private TransNode transNode[] = new TransNode[1];
    
    /**
     * Requested operation: GET_INFO stops once the URL is fetched, NEW refuses an existing local
     * file, RESUME continues from completeSize. retryExec may overwrite it.
     */
    private Oper mTransOper;
    
    /**
     * Remote content ID, taken from the node's file ID and looked up in the cache database.
     */
    private String mRemotePath;
    
    /**
     * Target file path, taken from the node's file in init and copied to the node's localPath only
     * after validation.
     */
    private String mLocalPath;
    
    /**
     * Time in milliseconds of the last multi-download progress event passed on; 0 means none has
     * been passed yet.
     */
    private long lastTime;
    
    /**
     * Minimum gap in milliseconds between forwarded multi-download progress events.
     */
    private static final int MIN_DELAY_TIME = 1000;
    
    /**
     * Passed to each DownloadRequest built here; only the second constructor sets it, before init
     * runs.
     */
    private boolean needSessionId = false;
    
    /**
     * Builds the operation with needSessionId left false; all setup happens in init.
     */
    public GetFile(Object obj, TransCallback transCallback, TransNode transNode, Oper mOper)
    {
        init(obj, transCallback, transNode, mOper);
    }
    
    /**
     * Same as the other constructor, but sets needSessionId first.
     */
    public GetFile(Object obj, boolean isNeedSessionId, TransCallback transCallback, TransNode transNode, Oper mOper)
    {
        needSessionId = isNeedSessionId;
        init(obj, transCallback, transNode, mOper);
    }
    
    /**
     * Runs after the folder preset is saved. It waits 300 ms, then stops if the remote file is
     * unknown to the cache database, since processRemotePath has already reported the error.
     * Otherwise it sends the URL request. An interrupt during the sleep is only printed, and the
     * download still goes on.
     */
    private void execContinue()
    {
        try
        {
            Thread.sleep(300);
        }
        catch (InterruptedException e1)
        {
            e1.printStackTrace();
        }
        if (!processRemotePath())
        {
            return;
        }
        sendDwonloadRequestReq();
    }
    
    /**
     * Routes first-stage replies. Progress events are dropped, and on error doError runs only when
     * doNotRetry(null, true) returns true.
     */
    private void handlerDownloadRequestRes(Object invoker, McsEvent event, McsParam param)
    {
        Logger.e(TAG, "handlerDownloadRequestRes, event = " + event);
        switch (event)
        {
            case error:
            {
                if (doNotRetry(null, true))
                {
                    doError();
                }
                return;
            }
            case success:
            {
                handlerDownloadRequestSuccess(event, param);
                return;
            }
            case progress:
            default:
            {
                return;
            }
        }
    }
    
    private void handlerDownloadRequestSuccess(McsEvent event, McsParam param)
    {
        // Stored on the node so both download paths and the caller read the same URL.
        transNode[0].url = downloadRequest.output.downloadURL;
        if (mTransOper == Oper.GET_INFO)
        {// 直接返回成功结果
            // GET_INFO jobs end here: no bytes are fetched, and the success event goes out with
            // the request's result.
            status = transNode[0].status = McsStatus.succeed;
            callback(event, result.mcsError, result.mcsDesc, param);
        }
        else
        {
            // DownloadManager decides from the URL and target file whether to use one ranged
            // request (onSingle) or its own multi-part download (onMultiple).
            DownloadManager.getInstance().chooseDownloadType(transNode[0].url, new File(transNode[0].localPath),
                new DownloadTypeListner()
                {
                    
                    @Override
                    public void onSingle()
                    {
                        Logger.i(TAG, "onSingle");
                        sendPcDownloadFileReq();
                    }
                    
                    @Override
                    public void onMultiple()
                    {
                        Logger.i(TAG, "onMultiple");
                        startMultiDownload();
                    }
                    
                });
        }
    }
    
    /**
     * Turns DownloadManager listener events into caller events. Errors follow the same doNotRetry
     * rule as the other handlers, and unknown events are dropped without a callback.
     */
    private void handlerMultiDownloadFileRes(McsEvent event, McsParam param)
    {
        switch (event)
        {
            case error:
            {
                if (doNotRetry(null, true))
                {
                    doError();
                }
                return;
            }
            case success:
            {
                // On success the manager's cache file for this target is removed before the node
                // is marked succeeded. onFinished passes a null param, so the success callback
                // carries none.
                DownloadManager.getInstance().deleteCacheFile(new File(transNode[0].localPath));
                status = transNode[0].status = McsStatus.succeed;
                break;
            }
            case progress:
            {
                // A total of 0 is replaced with the node's known file size so the caller gets a
                // usable ratio; for example {512, 0} becomes {512, file.size}.
                if (param.paramLong[1] == 0)
                {
                    param.paramLong[1] = transNode[0].file.size;
                }
                Logger.e(TAG, "handlerMultiDownloadFileRes progress: " + param.paramLong[0]);
                break;
            }
            default:
            {
                return;
            }
        }
        callback(event, result.mcsError, result.mcsDesc, param);
    }
    
    /**
     * Handles single-stream download replies in the same way as the multi-part handler, except
     * that progress is ignored unless the operation is still running.
     */
    private void handlerPcDownloadFileRes(McsEvent event, McsParam param)
    {
        switch (event)
        {
            case error:
            {
                if (doNotRetry(null, true))
                {
                    doError();
                }
                return;
            }
            case success:
            {
                Logger.i(TAG, "handlerPcDownloadFileRes, event = " + event);
                DownloadManager.getInstance().deleteCacheFile(new File(transNode[0].localPath));
                status = transNode[0].status = McsStatus.succeed;
                break;
            }
            case progress:
            {
                // Progress that arrives after the status has left running, for example after a
                // pause, is logged and not forwarded.
                if (status != McsStatus.running)
                {
                    Logger.e(TAG, "handlerPcDownloadFileRes, event = " + event + ", curStatu = " + status);
                    return;
                }
				if (param.paramLong[1] == 0)
				{
					param.paramLong[1] = transNode[0].file.size;
				}
                break;
            }
            default:
            {
                return;
            }
        }
        callback(event, result.mcsError, result.mcsDesc, param);
    }
    
    /**
     * Runs preInit and stops without touching any field if it fails. Otherwise it stores the
     * inputs, sets status to waiting and calls initRetryTimes. It must run before exec, since
     * every method reads transNode[0]; the constructors ensure this.
     */
    public void init(Object obj, TransCallback callback, TransNode transNode, Oper mOper)
    {
        Logger.i(TAG, "init, Input mRemotePath = " + transNode.file.parentID + "; mLocalPath = " + transNode.localPath
            + "; mTransOper = " + mOper);
        if (!preInit())
        {
            return;
        }
        status = McsStatus.waitting;
        mInvoker = obj;
        this.transCallback = callback;
        // The local path comes from the node's file, not from transNode.localPath, which
        // processLocalPath sets only on success.
        mRemotePath = transNode.file.id;
        mLocalPath = transNode.file.localPath;
        fullPathInID = transNode.file.fullPathInID;
        mTransOper = mOper;
        this.transNode[0] = transNode;
        initRetryTimes();
    }
    
    /**
     * Checks mLocalPath and sets transNode[0].completeSize, the byte offset to start from,
     * returning true on success. It fails with IllegalInputParam when the path is null or empty,
     * is a directory, or already exists while the operation is NEW. A missing file starts at 0. An
     * existing file resumes only under RESUME; any other operation, such as GET_INFO, starts at 0.
     */
    private boolean processLocalPath()
    {
        // 文件夹不能下载
        String errDescStr = "";
        if (StringUtil.isNullOrEmpty(mLocalPath))
        {
            status = transNode[0].status = McsStatus.failed;
            errDescStr = "localPath is null";
        }
        else
        {
            File localFile = new File(mLocalPath);
            if (localFile.isDirectory())
            {
                status = transNode[0].status = McsStatus.failed;
                errDescStr = "localPath should be <path + fileName> ";
            }
            else
            {
                // 判断本地路径
                if (!localFile.exists())
                {
                    transNode[0].completeSize = 0;
                    transNode[0].localPath = mLocalPath;
                    return true;
                }
                else if (mTransOper == Oper.NEW)
                {
                    status = transNode[0].status = McsStatus.failed;
                    errDescStr = "localPath already exist, but oper can't be NEW ";
                }
                else
                {
                    if (mTransOper == Oper.RESUME)
                    {
                        transNode[0].completeSize = 0;
                        // The resume offset comes first from a side file in the same folder:
                        // /sdcard/a.mp4 uses /sdcard/process_a.mp4.cache, whose first line holds
                        // the byte count as decimal text.
                        File cacheFile = new File(localFile.getParent(), "process_" + localFile.getName() + ".cache");
                        if (cacheFile.exists())
                        {
                            RandomAccessFile randomAccessFile = null;
                            try
                            {
                                randomAccessFile = new RandomAccessFile(cacheFile, "rwd");
                                String countString = randomAccessFile.readLine();
                                // An empty first line leaves the offset at 0, and a read error is
                                // logged and also leaves it at 0.
                                if (!TextUtils.isEmpty(countString))
                                {
                                    transNode[0].completeSize = Long.parseLong(countString);
                                }
                                Logger.i(TAG, "completeSize: " + transNode[0].completeSize);
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                                Logger.e(TAG, "error: " + e.getMessage());
                            }
                            finally
                            {
                                if (randomAccessFile != null)
                                {
                                    try
                                    {
                                        randomAccessFile.close();
                                    }
                                    catch (IOException e)
                                    {
                                        Logger.e(TAG, "close error: " + e.getMessage());
                                    }
                                }
                            }
                        }
                        else
                        {
                            // Without the side file the offset is the local length minus one, so
                            // the last byte is fetched again. A 1000-byte file gives completeSize
                            // 999 and the range bytes=999-, while an empty file gives 0.
                            long completeSize = (localFile.length() == 0) ? 0 : localFile.length() - 1;
                            transNode[0].completeSize = completeSize;
                            Logger.i(TAG, "pcdownload completeSize: " + transNode[0].completeSize);
                        }
                    }
                    else
                    {
                        transNode[0].completeSize = 0;
                    }
                    transNode[0].localPath = mLocalPath;
                    return true;
                }
            }
        }
        Logger.e(TAG, errDescStr);
        callback(McsEvent.error, McsError.IllegalInputParam, errDescStr, null);
        return false;
    }
    
    /**
     * Fails with IllegalInputParam for an empty ID and with FsNotFound when the cache database has
     * no node for it; on success no state changes.
     */
    private boolean processRemotePath()
    {
        
        String errDescStr = "";
        if (StringUtil.isNullOrEmpty(mRemotePath))
        {
            status = transNode[0].status = McsStatus.failed;
            errDescStr = "remotePath is null";
            Logger.e(TAG, errDescStr);
            callback(McsEvent.error, McsError.IllegalInputParam, errDescStr, null);
            return false;
        }
        else
        {
            FileNode fileNode = CacheDbUtil.getFileNodeByRemotePath(mRemotePath);
            if (fileNode != null)
            {
                return true;
            }
            status = transNode[0].status = McsStatus.failed;
            errDescStr = "File is not found. ";
            Logger.e(TAG, errDescStr);
            callback(McsEvent.error, McsError.FsNotFound, errDescStr, null);
        }
        return false;
    }
    
    /**
     * Builds and sends the first-stage request for the download URL, using the configured user
     * account as both caller and owner, with fileVersion -1.
     */
    private void sendDwonloadRequestReq()
    {
        Logger.i(TAG, "发送第一阶段的请求: sendDwonloadRequestReq");
        DownloadRequestInput input = new DownloadRequestInput();
        input.contentID = transNode[0].file.id;
        input.fileVersion = -1;
        input.msisdn = McsConfig.get("user_account");
        input.ownerMsisdn = McsConfig.get("user_account");
        input.path = fullPathInID;
        input.entryShareCatalogID = shareParentID;
        if (downloadRequest != null)
        {
            // The new request is stored before the old one is cancelled, so any event the old one
            // raises no longer matches downloadRequest and mcsCallback drops it.
            DownloadRequest oldRequest = downloadRequest;
            downloadRequest = new DownloadRequest(mInvoker, this, needSessionId);
            oldRequest.cancel();
            downloadRequest.input = input;
        }
        else
        {
            downloadRequest = new DownloadRequest(mInvoker, this, needSessionId);
            downloadRequest.input = input;
        }
        // GET_INFO and RESUME requests are tagged IGNORE_EVENT instead of the operation's
        // mEventID.
        if (mTransOper == Oper.GET_INFO || mTransOper == Oper.RESUME)
        {
            downloadRequest.eventID = "IGNORE_EVENT";
        }
        else
        {
            downloadRequest.eventID = mEventID;
        }
        downloadRequest.send();
    }
    
    /**
     * Sends the single-stream download into the node's localPath, writing from completeSize. Only
     * RESUME adds an HTTP Range header; for example, completeSize 999 gives bytes=999-.
     */
    private void sendPcDownloadFileReq()
    {
        PcDownloadFileInput input = new PcDownloadFileInput();
        input.url = transNode[0].url;
        input.localFilePath = transNode[0].localPath;
        if (mTransOper == Oper.RESUME)
        {
            input.range = new StringBuffer("bytes=").append(transNode[0].completeSize).append("-").toString();
        }
        input.localFileOffset = transNode[0].completeSize;
        // Uses the same replace-then-cancel order as the first stage, so late events from the old
        // request are ignored.
        if (pcDownloadFile != null)
        {
            PcDownloadFile oldRequest = pcDownloadFile;
            pcDownloadFile = new PcDownloadFile(mInvoker, this);
            oldRequest.cancel();
            pcDownloadFile.input = input;
        }
        else
        {
            pcDownloadFile = new PcDownloadFile(mInvoker, this);
            pcDownloadFile.input = input;
        }
        Logger.d(TAG, "sendPcDownloadFileReq, range = " + input.range);
        pcDownloadFile.send();
    }
    
    /**
     * Records the error code and text into result only for error events. It then passes every
     * event, with the whole transNode array, to the TransCallback if one was given.
     */
    @Override
    protected void callback(McsEvent mcsEvent, McsError mcsError, String mcsDesc, McsParam mcsParam)
    {
        if (mcsEvent == McsEvent.error)
        {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
        }
        if (transCallback != null)
        {
            transCallback.transCallback(mInvoker, this, mcsEvent, mcsParam, transNode);
        }
    }
    
    /**
     * Cancels the multi-part download before the preCancel check, so this step runs even when
     * preCancel refuses. The rest, including the canceled callback, runs only when the check
     * passes.
     */
    @Override
    public void cancel()
    {
        DownloadManager.getInstance().cancel(transNode[0].localPath);
        if (!preCancel())
        {
            return;
        }
        transNode[0].status = McsStatus.canceled;
        if (downloadRequest != null)
        {
            downloadRequest.cancel();
        }
        if (pcDownloadFile != null)
        {
            pcDownloadFile.cancel();
        }
        callback(McsEvent.canceled, null, null, null);
    }
    
    @Override
    public void exec()
    {
        Logger.i(TAG, "preExec");
        if (!preExec())
        {
            return;
        }
        Logger.i(TAG, "exec");
        transNode[0].status = McsStatus.running;
        // 处理本地路径
        if (!processLocalPath())
        {
            return;
        }
        // 本地路径ok 处理remote
        // 参数错误，返回
        if (mRemotePath == null)
        {
            status = transNode[0].status = McsStatus.failed;
            String errDescStr = "remotePath is null";
            Logger.e(TAG, errDescStr);
            callback(McsEvent.error, McsError.IllegalInputParam, errDescStr, null);
            return;
        }
        new SetFolderPreset().saveFolderPreset(new String[] {mRemotePath}, this);
    }
    
    /**
     * While canceled, paused or pending, replies are ignored, and a progress event cancels its
     * request so a stopped job stops receiving data. Otherwise the request's result is copied, and
     * only replies from the current downloadRequest or pcDownloadFile are handled; the method
     * always returns 0.
     */
    @Override
    public int mcsCallback(Object obj, McsRequest request, McsEvent event, McsParam param)
    {
        if (status == McsStatus.canceled || status == McsStatus.paused || status == McsStatus.pendding)
        {
            Logger.w(TAG, "mcsCallback, curStatus = " + status + ", requestID = " + request.curReqestID + ", event = "
                + event);
            if (event == McsEvent.progress)
            {
                request.cancel();
            }
            return 0;
        }
        result = request.result;
        if (request instanceof DownloadRequest)
        {
            if (request == downloadRequest)
            {
                handlerDownloadRequestRes(obj, event, param);
                return 0;
            }
        }
        else if (request instanceof PcDownloadFile)
        {
            if (request == pcDownloadFile)
            {
                handlerPcDownloadFileRes(event, param);
                return 0;
            }
        }
        return 0;
    }
    
    /**
     * A hangup while already pending is ignored so no second callback is sent; otherwise the base
     * hangup runs and NetMonitor.refresh(true) is called.
     */
    @Override
    public void hangup()
    {
        if (this.status == McsStatus.pendding)
        {
            Logger.d(TAG, "getfile current status is pendding, donot callback again.");
            return;
        }
        else
        {
            Logger.d(TAG, "getfile status turn to pendding.");
            super.hangup();
            NetMonitor.refresh(true);
        }
    }
    
    /**
     * As in cancel, the multi-part download is paused before the prePause check. Only a passing
     * check cancels the requests and sends the paused event.
     */
    @Override
    public void pause()
    {
        DownloadManager.getInstance().pause(transNode[0].localPath);
        if (!prePause())
        {
            return;
        }
        transNode[0].status = McsStatus.paused;
        if (downloadRequest != null)
        {
            downloadRequest.cancel();
        }
        if (pcDownloadFile != null)
        {
            pcDownloadFile.cancel();
        }
        callback(McsEvent.paused, null, null, null);
    }
    
    @Override
    public void pending()
    {
        if (!prePause())
        {
            return;
        }
        status = transNode[0].status = McsStatus.pendding;
        if (downloadRequest != null)
        {
            downloadRequest.cancel();
        }
        if (pcDownloadFile != null)
        {
            pcDownloadFile.cancel();
        }
        DownloadManager.getInstance().pause(transNode[0].localPath);
        callback(McsEvent.pendding, null, null, null);
    }
    
    /**
     * Does nothing in a waiting or final state. Otherwise it picks RESUME if the local file now
     * exists and NEW if not, so a retry continues from partial data instead of failing NEW's
     * existence check. It then repeats exec's steps without the preExec check.
     */
    @Override
    public void retryExec()
    {
        // 如果是终止状态或等待状态，则不重试
        if (this.status == McsStatus.pendding || this.status == McsStatus.canceled || this.status == McsStatus.succeed
            || this.status == McsStatus.paused || this.status == McsStatus.failed)
        {
            Logger.d(TAG, "getfile current status is " + this.status + ", donot retry again.");
            return;
        }
        Logger.d(TAG, "mLocalPath = " + mLocalPath);
        
        mTransOper = (new File(mLocalPath).exists()) ? Oper.RESUME : Oper.NEW;
        Logger.d(TAG, "mTransOper = " + mTransOper);
        
        transNode[0].status = McsStatus.running;
        // 处理本地路径
        if (!processLocalPath())
        {
            return;
        }
        // 本地路径ok 处理remote
        // 参数错误，返回
        if (mRemotePath == null)
        {
            status = transNode[0].status = McsStatus.failed;
            String errDescStr = "remotePath is null";
            Logger.e(TAG, errDescStr);
            callback(McsEvent.error, McsError.IllegalInputParam, errDescStr, null);
            return;
        }
        new SetFolderPreset().saveFolderPreset(new String[] {mRemotePath}, this);
    }
    
    /**
     * Callback from SetFolderPreset that resumes the flow that exec or retryExec left off.
     */
    @Override
    public void setPresetSuccess()
    {
        execContinue();
    }
    
    /**
     * Registers a new multi-part task when starting from 0, or when the manager holds no task for
     * this path. Otherwise it keeps the existing task and only gives it the newly fetched URL. In
     * both cases download(localPath) then starts it.
     */
    private void startMultiDownload()
    {
        if (transNode[0].completeSize == 0 || (transNode[0].completeSize > 0 && !DownloadManager.getInstance().isHasDownloadTasks(transNode[0].localPath)))
        {
            Logger.e(TAG, "startMultiDownload add: " + transNode[0].url);
            DownloadManager.getInstance().add(transNode[0].url, new File(transNode[0].localPath), new DownloadListner()
            {
                
                @Override
                public void onFinished()
                {
                    handlerMultiDownloadFileRes(McsEvent.success, null);
                }
                
                @Override
                public void onError()
                {
                    handlerMultiDownloadFileRes(McsEvent.error, null);
                }
                
                @Override
                public void onProgress(long completeSize, long fileSize)
                {
                    // Limits progress to at most one event per MIN_DELAY_TIME. The first event
                    // always passes; after it, an event 400 ms later is dropped and one 1000 ms
                    // later is forwarded. Finish and error events are never limited.
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastTime >= MIN_DELAY_TIME || lastTime == 0)
                    {
                        lastTime = currentTime;
                        McsParam param = new McsParam();
                        param.paramLong = new long[] {completeSize, fileSize};
                        handlerMultiDownloadFileRes(McsEvent.progress, param);
                    }
                }
                
            });
        }
        else
        {
            Logger.e(TAG, "startMultiDownload update： " + transNode[0].url);
            DownloadManager.getInstance().updateUrl(new File(transNode[0].localPath), transNode[0].url);
        }
        DownloadManager.getInstance().download(transNode[0].localPath);
    }
    
    /**
     * Sets the share path and catalog used by the next first-stage request. Call it after
     * construction, because init overwrites fullPathInID.
     */
    public void setShareID(String fullPathInID, String shareParentID)
    {
        this.fullPathInID = fullPathInID;
        this.shareParentID = shareParentID;
    }
}
