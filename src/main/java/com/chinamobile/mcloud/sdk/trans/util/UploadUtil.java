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
import com.huawei.mcs.custom.trans.FileTask;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The uploads of the transfer engine as the transfer list shows them. Each refresh reads the
 * engine's tasks and tells the tasks' listeners what changed.
 */
public class UploadUtil {
    private static UploadUtil instance;
    private final Map<String, UploadTask> tasks = new LinkedHashMap<>();
    /** Tasks the engine reported finished (it forgets them; the list keeps them until cleared). */
    private final java.util.Set<String> finished = new java.util.HashSet<>();
    /** Tasks the user removed: an engine event or listing that comes after does not bring them back. */
    private final java.util.Set<String> forgotten = new java.util.HashSet<>();

    /** Engine events: a upload that ends well stays in the list as finished. */
    public synchronized void onEngineEvent(com.huawei.mcs.base.constant.McsEvent event, TransNode[] nodes) {
        if (event != com.huawei.mcs.base.constant.McsEvent.success || nodes == null) {
            return;
        }
        for (TransNode node : nodes) {
            if (node == null || node.id == null || forgotten.contains(node.id) || node.type != TransNode.Type.upload && node.type != TransNode.Type.groupShareUpload) {
                continue;
            }
            UploadTask task = tasks.get(node.id);
            if (task == null) {
                task = new UploadTask();
                tasks.put(node.id, task);
            }
            UploadUtil.update(task.progress, node);
            task.progress.status = Progress.FINISH;
            task.progress.fraction = 1f;
            task.progress.currentSize = task.progress.totalSize;
            finished.add(node.id);
        }
    }

    /** The user removed these from the list. */
    public synchronized void forget(String id) {
        tasks.remove(id);
        finished.remove(id);
        forgotten.add(id);
    }

    public static synchronized UploadUtil getInstance() {
        if (instance == null) {
            instance = new UploadUtil();
        }
        return instance;
    }

    /** Copies an engine task's state into a progress; gives the status it had before. */
    public static int update(Progress p, TransNode node) {
        int before = p.status;
        long now = System.currentTimeMillis();
        p.tag = node.id;
        p.fileName = node.file == null ? new File(String.valueOf(node.localPath)).getName() : node.file.name;
        p.filePath = node.localPath;
        long size = node.file == null ? 0 : node.file.size;
        p.totalSize = size > 0 ? size : p.totalSize;
        if (p.date == 0) {
            p.date = now;
        }
        p.speed = Math.max(0, node.completeSize - p.currentSize);
        p.currentSize = node.completeSize;
        p.fraction = p.totalSize > 0 ? Math.min(1f, (float) p.currentSize / p.totalSize) : 0f;
        p.resultCode = node.result == null ? null : node.result.mcsCode;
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

    /** Reads the engine's uploads; listeners hear of starts, progress, ends, failures and removals. */
    public synchronized List<UploadTask> refresh() {
        List<String> seen = new ArrayList<>();
        for (TransNode node : FileTask.getInstance().list()) {
            if (forgotten.contains(node.id) || node.type != TransNode.Type.upload && node.type != TransNode.Type.groupShareUpload) {
                continue;
            }
            seen.add(node.id);
            UploadTask task = tasks.get(node.id);
            if (task == null) {
                task = new UploadTask();
                tasks.put(node.id, task);
            }
            task.progress.uploadType = node.type == TransNode.Type.groupShareUpload ? 3 : 1;
            int before = update(task.progress, node);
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
        for (String id : new ArrayList<>(tasks.keySet())) {
            if (finished.contains(id)) {
                continue;
            }
            if (!seen.contains(id)) {
                UploadTask gone = tasks.remove(id);
                for (UploadListener l : new ArrayList<>(gone.listeners.values())) {
                    l.onRemove(gone.progress);
                }
            }
        }
        return new ArrayList<>(tasks.values());
    }

    /** The list rows anew: the unfinished uploads under their header, then the finished ones. */
    public List<TransListItemInfo> resetUploadTransListDatas(List<TransListItemInfo> old) {
        List<UploadTask> ing = new ArrayList<>();
        List<UploadTask> done = new ArrayList<>();
        for (UploadTask task : refresh()) {
            (task.progress.status == Progress.FINISH ? done : ing).add(task);
        }
        List<TransListItemInfo> rows = new ArrayList<>();
        if (!ing.isEmpty()) {
            rows.add(TransListItemInfo.header(false, ing.size()));
            for (UploadTask t : ing) {
                rows.add(TransListItemInfo.of(t, false));
            }
        }
        if (!done.isEmpty()) {
            rows.add(TransListItemInfo.header(true, done.size()));
            for (UploadTask t : done) {
                rows.add(TransListItemInfo.of(t, true));
            }
        }
        return rows;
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
            Logger.e("UploadUtil", "cannot open " + file + ": " + e);
        }
    }
}
