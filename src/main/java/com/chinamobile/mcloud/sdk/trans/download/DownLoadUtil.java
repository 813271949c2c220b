/*
 * Turns the transfer engine's download nodes into DownloadTask rows and tells each task's
 * listeners what changed. It supplies TransferBook's hooks: which nodes count, how to make and
 * read a task, what to do when a node is listed or removed, and how to wrap a task as a row.
 * getInstance builds the single instance lazily and is synchronized, so two threads cannot create
 * two.
 */
package com.chinamobile.mcloud.sdk.trans.download;

import com.chinamobile.mcloud.sdk.trans.bean.TransListItemInfo;
import com.chinamobile.mcloud.sdk.trans.download.listener.DownloadListener;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;
import com.chinamobile.mcloud.sdk.trans.util.TransferBook;
import com.chinamobile.mcloud.sdk.trans.util.UploadUtil;
import com.huawei.mcs.cloud.trans.node.TransNode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The downloads of the transfer engine as the transfer list shows them. */
public class DownLoadUtil extends TransferBook<DownloadTask> {
    private static DownLoadUtil instance;

    public static synchronized DownLoadUtil getInstance() {
        if (instance == null) {
            instance = new DownLoadUtil();
        }
        return instance;
    }

    @Override
    protected boolean accepts(TransNode node) {
        // Plain and share-group downloads both count as downloads.
        return node.type == TransNode.Type.download || node.type == TransNode.Type.groupShareDownload;
    }

    @Override
    protected DownloadTask newTask() {
        return new DownloadTask();
    }

    @Override
    protected Progress progressOf(DownloadTask task) {
        return task.progress;
    }

    /** Listeners hear of starts, progress, ends and failures. */
    @Override
    protected void listed(DownloadTask task, TransNode node) {
        // 3 marks a share-group download and 1 any other, matching Progress's type field.
        task.progress.downloadType = node.type == TransNode.Type.groupShareDownload ? 3 : 1;
        // The value UploadUtil.update returns is compared below as the earlier status. For
        // example, WAITING to LOADING calls onStart; LOADING to LOADING calls onProgress.
        int before = UploadUtil.update(task.progress, node);
        // Iterates a copy, so a listener may unregister itself during the call.
        for (DownloadListener l : new ArrayList<>(task.listeners.values())) {
            int now = task.progress.status;
            if (now != before && now == Progress.LOADING) {
                l.onStart(task.progress);
            } else if (now != before && now == Progress.FINISH) {
                l.onFinish(new File(String.valueOf(task.progress.filePath)), task.progress);
            } else if (now != before && now == Progress.ERROR) {
                l.onError(task.progress);
            } else {
                l.onProgress(task.progress);
            }
        }
    }

    @Override
    protected void removed(DownloadTask gone) {
        // Each listener of the vanished task hears onRemove once.
        for (DownloadListener l : new ArrayList<>(gone.listeners.values())) {
            l.onRemove(gone.progress);
        }
    }

    @Override
    protected TransListItemInfo row(DownloadTask task, boolean finish) {
        return TransListItemInfo.of(task, finish);
    }

    /** The list rows anew: the unfinished downloads under their header, then the finished ones. */
    public List<TransListItemInfo> resetDownloadTransListDatas(List<TransListItemInfo> old) {
        // The argument is not read; the rows are built again from the book.
        return rows();
    }
}
