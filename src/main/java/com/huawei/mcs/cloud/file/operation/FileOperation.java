/*
 * Shared flow of the file operations: a subclass's exec stores its request in the request field
 * and sends it with this object as the request callback. mcsCallback drops replies unless status
 * is running; a success without mcsError runs the subclass's onReply, keeps its nodes and reports
 * success, while any other success or error goes through the retry check. callback hands nodes to
 * the FileCallback only with the success event, so errors and cancels always pass null.
 */
package com.huawei.mcs.cloud.file.operation;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.file.FileCallback;
import com.huawei.mcs.cloud.file.node.FileNode;

/**
 * Base of the file operations: one server request whose reply fills the folder-view cache, then
 * the nodes found are handed to the FileCallback.
 */
public abstract class FileOperation extends McsOperation
{
    protected FileCallback fileCallback;

    protected McsRequest request;

    protected FileNode[] nodes;

    protected FileOperation(Object invoker, FileCallback callback)
    {
        mInvoker = invoker;
        fileCallback = callback;
        preInit();
    }

    /**
     * Stores the reply in the cache and returns the nodes to report.
     */
    protected abstract FileNode[] onReply();

    @Override
    public int mcsCallback(Object invoker, McsRequest req, McsEvent event, McsParam param)
    {
        // Replies arriving after a pause, cancel or finish are dropped, so one operation does not
        // report twice.
        if (status != McsStatus.running)
        {
            return 0;
        }
        result = req.result;
        // A delivered reply may still carry a server error in result.mcsError; that case falls to
        // the retry branch below.
        if (event == McsEvent.success && result.mcsError == null)
        {
            nodes = onReply();
            status = McsStatus.succeed;
            callback(McsEvent.success, null, null, param);
        }
        else if (event == McsEvent.success || event == McsEvent.error)
        {
            // When doNotRetry returns true, doError reports the failure; otherwise this reply
            // reports nothing.
            if (doNotRetry(req, true))
            {
                doError();
            }
        }
        return 0;
    }

    @Override
    public void pause()
    {
        // Only a request already sent is cancelled; pausing before exec has nothing to stop.
        if (prePause() && request != null)
        {
            request.cancel();
        }
    }

    @Override
    public void cancel()
    {
        if (preCancel())
        {
            if (request != null)
            {
                request.cancel();
            }
            // Cancel is reported even when no request was sent yet.
            callback(McsEvent.canceled, null, null, null);
        }
    }

    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param)
    {
        // The error is written into result before the listener runs, so the listener can read
        // mcsError and mcsDesc from it.
        if (event == McsEvent.error && error != null)
        {
            result.mcsError = error;
            result.mcsDesc = desc;
        }
        if (fileCallback != null)
        {
            fileCallback.fileCallback(mInvoker, this, event, param, event == McsEvent.success ? nodes : null);
        }
    }
}
