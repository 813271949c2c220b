package com.chinamobile.mcloud.sdk.trans;

import android.content.Context;

import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.cloud.trans.base.db.HiCloudSdkTransListDb;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.custom.trans.FileTask;
import com.chinamobile.mcloud.sdk.trans.download.DownLoadUtil;
import com.chinamobile.mcloud.sdk.trans.util.UploadUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry to the SDK's file transfers: started once with the host app's context. The transfers are
 * the transfer engine's file tasks, kept in its task list table.
 */
public class TransferUtil {
    /** Runs transfer book-keeping off the main thread. */
    public static final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private static Context context;

    /** Starts the transfer engine; its finished transfers reach the transfer list. */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
        FileTask.getInstance().init(TransferUtil.class, (invoker, operation, event, param, nodes) -> {
            UploadUtil.getInstance().onEngineEvent(event, nodes);
            DownLoadUtil.getInstance().onEngineEvent(event, nodes);
            if (event != com.huawei.mcs.base.constant.McsEvent.progress) {
                context.sendBroadcast(new android.content.Intent(EventTag.TRANSFER_ACTION));
            }
            return 0;
        });
    }

    /** Number of file transfers not yet finished. */
    public static int getTransferCount() {
        int count = 0;
        for (TransNode node : HiCloudSdkTransListDb.queryFileTask(context)) {
            if (node.status != McsStatus.succeed) {
                count++;
            }
        }
        return count;
    }

    /** Forgets every file transfer of the account. */
    public static void clearTransferCache(Context context) {
        HiCloudSdkTransListDb.deleteFileTasks(context.getApplicationContext(), -1);
    }
}
