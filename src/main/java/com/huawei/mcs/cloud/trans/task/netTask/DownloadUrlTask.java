/*
 * Starts a GetFileFromURL download of the node's url into its localPath on runTask. It records the
 * download as the current operation so the base callback forwards its events.
 */
package com.huawei.mcs.cloud.trans.task.netTask;

import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.operation.GetFileFromURL;

import java.io.File;

/**
 * Runs the download of a queued URL node with GetFileFromURL, resuming a partial file.
 */
public class DownloadUrlTask extends BaseTask
{
    public DownloadUrlTask(TransNode taskInfo, TransCallback callback)
    {
        this.taskInfo = taskInfo;
        this.callbackToInvoker = callback;
    }

    @Override
    public synchronized McsOperation runTask()
    {
        if (taskInfo == null || !runnable(taskInfo.status))
        {
            return operation;
        }
        // Any existing file at localPath, even a partial one, means RESUME; no file means NEW.
        TransNode.Oper oper = new File(taskInfo.localPath).exists() ? TransNode.Oper.RESUME : TransNode.Oper.NEW;
        GetFileFromURL get = new GetFileFromURL(taskInfo.id, mTransCallback, taskInfo.url, taskInfo.localPath, oper);
        operation = get;
        get.exec();
        return get;
    }
}
