package com.chinamobile.mcloud.sdk.backup.transfer;

import android.content.Context;

import com.chinamobile.mcloud.sdk.backup.bean.TransferTaskInfo;
import com.chinamobile.mcloud.sdk.backup.bean.sms.TransferTaskManager;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.base.db.util.TransTypeUtil;
import com.huawei.mcs.cloud.trans.node.TransNode;

import java.io.File;

/**
 * Follows the transfer engine for the transfer manager: a finished upload is remembered with its
 * file's modified time (an edited file then reads as not uploaded),
 * ended transfers leave the cache, and the screens are told to refresh.
 */
public class TransferTaskCallBack implements TransCallback {
    private final Context context;

    public TransferTaskCallBack(Context context) {
        this.context = context;
    }

    @Override
    public int transCallback(Object invoker, McsOperation operation, McsEvent event, McsParam param, TransNode[] nodes) {
        TransferTaskManager manager = TransferTaskManager.getInstance(context);
        if (nodes != null) {
            for (TransNode node : nodes) {
                if (node == null) {
                    continue;
                }
                if (event == McsEvent.success) {
                    if (TransTypeUtil.isCloudUploadTask(node.type)) {
                        manager.addSucessTask(node.localPath, new File(node.localPath).lastModified(), node.type);
                    }
                    manager.removeCache(node);
                } else {
                    manager.getTaskInfo(node);
                }
            }
        }
        if (event != McsEvent.progress) {
            manager.refersh();
        }
        return 0;
    }

    /** A transfer deleted: it leaves the cache; a download not finished loses its partial file. */
    public void onTaskDelete(TransferTaskInfo task, boolean all, boolean deleteFile) {
        if (task == null) {
            return;
        }
        TransNode node = task.getNode();
        TransferTaskManager.getInstance(context).removeCache(node);
        if (deleteFile && TransTypeUtil.isCloudDonwloadTask(node.type) && node.status != com.huawei.mcs.base.constant.McsStatus.succeed
                && node.localPath != null) {
            new File(node.localPath).delete();
        }
    }

    /** A transfer waiting (for a network) was put on hold: the screens refresh it. */
    public void onTaskPause(TransferTaskInfo task) {
        TransferTaskManager.getInstance(context).refreshTask(TransTypeUtil.isCloudUploadTask(task.getNode().type) ? 2 : 1);
    }
}
