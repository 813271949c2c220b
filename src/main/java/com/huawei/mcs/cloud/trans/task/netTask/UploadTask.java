package com.huawei.mcs.cloud.trans.task.netTask;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.operation.PutFile;

/**
 * Runs the upload of a queued node with PutFile (which itself resumes a task the server knows).
 * Backup and upload tasks overwrite a cloud file of the same name when their Overwrite setting is 1.
 */
public class UploadTask extends BaseTask
{
    public UploadTask(TransNode taskInfo, TransCallback callback)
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
        String key = taskInfo.type == TransNode.Type.backup ? "HiCloud_BakTask_Overwrite" : "HiCloud_FileTask_Overwrite";
        TransNode.Oper oper = "1".equals(McsConfig.get(key)) ? TransNode.Oper.OVER_WRITE : TransNode.Oper.NEW;
        PutFile putFile = new PutFile(taskInfo.id, mTransCallback, taskInfo, oper);
        if (taskInfo.file.name != null)
        {
            putFile.setUploadName(taskInfo.file.name);
        }
        putFile.setEventID(taskInfo.batchID != null ? "IGNORE_EVENT"
            : taskInfo.fields == null ? null : taskInfo.fields.get("EventID"));
        operation = putFile;
        if (taskInfo.fields != null)
        {
            putFile.option(taskInfo.fields);
        }
        putFile.exec();
        return putFile;
    }
}
