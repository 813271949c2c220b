/*
 * Keeps the upload side of the transfer list as a single shared TransferBook. accepts picks upload
 * and group-share upload nodes, listed copies each node into its task's Progress through update
 * and tells the task's listeners what changed, and removed tells them a task has gone. update is
 * static and is also called by TransferBook when the engine reports a finished transfer.
 * onFileClick opens a local file with another app through this app's FileProvider.
 */
package com.chinamobile.mcloud.sdk.trans.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.trans.bean.TransListItemInfo;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;
import com.chinamobile.mcloud.sdk.trans.upload.UploadTask;
import com.chinamobile.mcloud.sdk.trans.upload.listener.UploadListener;
import com.huawei.mcs.cloud.trans.node.TransNode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The uploads of the transfer engine as the transfer list shows them. Each refresh reads the
 * engine's tasks and tells the tasks' listeners what changed.
 */
public class UploadUtil extends TransferBook<UploadTask> {
    private static UploadUtil instance;

    public static synchronized UploadUtil getInstance() {
        if (instance == null) {
            instance = new UploadUtil();
        }
        return instance;
    }

    /** Copies an engine task's state into a progress; gives the status it had before. */
    public static int update(Progress p, TransNode node) {
        // The old status is returned so that the caller can tell whether this update changed it.
        int before = p.status;
        long now = System.currentTimeMillis();
        p.tag = node.id;
        p.fileName = node.file == null ? new File(String.valueOf(node.localPath)).getName() : node.file.name;
        p.filePath = node.localPath;
        long size = node.file == null ? 0 : node.file.size;
        // A size of zero or less keeps the total already known, so a node without file details
        // does not reset it.
        p.totalSize = size > 0 ? size : p.totalSize;
        if (p.date == 0) {
            p.date = now;
        }
        // Speed is the bytes completed since the previous update, not per second, and it is never
        // negative: 4096 then 6144 gives 2048.
        p.speed = Math.max(0, node.completeSize - p.currentSize);
        p.currentSize = node.completeSize;
        // Example: 512 of 2048 bytes gives 0.25. A total of 0 gives 0 instead of dividing by zero,
        // and the cap keeps the fraction at 1 if more than the total is reported.
        p.fraction = p.totalSize > 0 ? Math.min(1f, (float) p.currentSize / p.totalSize) : 0f;
        p.resultCode = node.result == null ? null : node.result.mcsCode;
        // A node without a status is treated as waiting; failed and canceled both show as ERROR.
        switch (node.status == null ? com.huawei.mcs.base.constant.McsStatus.waitting : node.status) {
            case running:
            case sending:
                p.status = Progress.LOADING;
                break;
            case paused:
                p.status = Progress.PAUSE;
                break;
            case failed:
            case canceled:
                p.status = Progress.ERROR;
                break;
            case succeed:
                p.status = Progress.FINISH;
                p.fraction = 1f;
                p.currentSize = p.totalSize;
                break;
            default:
                p.status = Progress.WAITING;
                break;
        }
        return before;
    }

    @Override
    protected boolean accepts(TransNode node) {
        return node.type == TransNode.Type.upload || node.type == TransNode.Type.groupShareUpload;
    }

    @Override
    protected UploadTask newTask() {
        return new UploadTask();
    }

    @Override
    protected Progress progressOf(UploadTask task) {
        return task.progress;
    }

    /** Listeners hear of starts, progress, ends and failures. */
    @Override
    protected void listed(UploadTask task, TransNode node) {
        // 3 for group-share uploads, 1 for the rest.
        task.progress.uploadType = node.type == TransNode.Type.groupShareUpload ? 3 : 1;
        int before = update(task.progress, node);
        // Iterates over a copy, so a listener that adds or removes listeners while it is called
        // does not disturb the loop. An unchanged status means plain progress; a change to PAUSE
        // or WAITING also goes to onProgress.
        for (UploadListener l : new ArrayList<>(task.listeners.values())) {
            int now = task.progress.status;
            if (now == before) {
                l.onProgress(task.progress);
            } else if (now == Progress.LOADING) {
                l.onStart(task.progress);
            } else if (now == Progress.FINISH) {
                l.onFinish(null, task.progress);
            } else if (now == Progress.ERROR) {
                l.onError(task.progress);
            } else {
                l.onProgress(task.progress);
            }
        }
    }

    @Override
    protected void removed(UploadTask gone) {
        for (UploadListener l : new ArrayList<>(gone.listeners.values())) {
            l.onRemove(gone.progress);
        }
    }

    @Override
    protected TransListItemInfo row(UploadTask task, boolean finish) {
        return TransListItemInfo.of(task, finish);
    }

    /** The list rows anew: the unfinished uploads under their header, then the finished ones. */
    public List<TransListItemInfo> resetUploadTransListDatas(List<TransListItemInfo> old) {
        // Rows come from rows(), which refreshes from the engine first, so each call reflects the
        // engine's current tasks.
        return rows();
    }

    /** Opens the transferred file with an app that shows its type. */
    public void onFileClick(Context context, Progress progress) {
        File file = progress.filePath == null ? null : new File(progress.filePath);
        if (file == null || !file.isFile()) {
            return;
        }
        try {
            String authority = null;
            ProviderInfo[] providers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            // Finds a provider of this app declared with the FileProvider class; if there are
            // several, the last one found supplies the authority.
            for (ProviderInfo p : providers == null ? new ProviderInfo[0] : providers) {
                if (FileProvider.class.getName().equals(p.name)) {
                    authority = p.authority;
                }
            }
            Uri uri = FileProvider.getUriForFile(context, authority, file);
            String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type == null ? "*/*" : type)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            // Failures, such as no app for the type, are only logged.
            Logger.e("UploadUtil", "cannot open " + file + ": " + e);
        }
    }
}
