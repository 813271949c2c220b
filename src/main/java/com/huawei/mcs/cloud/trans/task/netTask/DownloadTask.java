/*
 * Starts a GetFile download for its node on runTask, choosing resume or new by whether the local
 * file exists. It records the GetFile as the current operation so the base callback accepts its
 * events.
 */
package com.huawei.mcs.cloud.trans.task.netTask;

import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.operation.GetFile;

import java.io.File;

/**
 * Runs the download of a queued node with GetFile, resuming when part of the file is already there.
 */
public class DownloadTask extends BaseTask
{
    public DownloadTask(TransNode taskInfo, TransCallback callback)
    {
        this.taskInfo = taskInfo;
        this.callbackToInvoker = callback;
    }

    @Override
    public synchronized McsOperation runTask()
    {
        // A missing or already succeeded node starts nothing and returns the previous operation,
        // which is null if none has run.
        if (taskInfo == null || !runnable(taskInfo.status))
        {
            return operation;
        }
        // The file's own localPath takes precedence; the node's localPath only fills it when it is
        // unset.
        if (taskInfo.file.localPath == null)
        {
            taskInfo.file.localPath = taskInfo.localPath;
        }
        TransNode.Oper oper = new File(taskInfo.file.localPath).exists() ? TransNode.Oper.RESUME : TransNode.Oper.NEW;
        GetFile getFile = new GetFile(taskInfo.id, mTransCallback, taskInfo, oper);
        operation = getFile;
        getFile.exec();
        return getFile;
    }
}
