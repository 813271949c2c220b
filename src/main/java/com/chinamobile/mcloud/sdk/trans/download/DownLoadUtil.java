package com.chinamobile.mcloud.sdk.trans.download;

import com.chinamobile.mcloud.sdk.trans.bean.TransListItemInfo;
import com.chinamobile.mcloud.sdk.trans.download.listener.DownloadListener;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;
import com.chinamobile.mcloud.sdk.trans.util.UploadUtil;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.custom.trans.FileTask;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The downloads of the transfer engine as the transfer list shows them. */
public class DownLoadUtil {
    private static DownLoadUtil instance;
    private final Map<String, DownloadTask> tasks = new LinkedHashMap<>();
    /** Tasks the engine reported finished (it forgets them; the list keeps them until cleared). */
    private final java.util.Set<String> finished = new java.util.HashSet<>();
    /** Tasks the user removed: an engine event or listing that comes after does not bring them back. */
    private final java.util.Set<String> forgotten = new java.util.HashSet<>();

    /** Engine events: a download that ends well stays in the list as finished. */
    public synchronized void onEngineEvent(com.huawei.mcs.base.constant.McsEvent event, TransNode[] nodes) {
        if (event != com.huawei.mcs.base.constant.McsEvent.success || nodes == null) {
            return;
        }
        for (TransNode node : nodes) {
            if (node == null || node.id == null || forgotten.contains(node.id) || node.type != TransNode.Type.download && node.type != TransNode.Type.groupShareDownload) {
                continue;
            }
            DownloadTask task = tasks.get(node.id);
            if (task == null) {
                task = new DownloadTask();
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

    public static synchronized DownLoadUtil getInstance() {
        if (instance == null) {
            instance = new DownLoadUtil();
        }
        return instance;
    }

    /** Reads the engine's downloads; listeners hear what changed. */
    public synchronized List<DownloadTask> refresh() {
        List<String> seen = new ArrayList<>();
        for (TransNode node : FileTask.getInstance().list()) {
            if (forgotten.contains(node.id) || node.type != TransNode.Type.download && node.type != TransNode.Type.groupShareDownload) {
                continue;
            }
            seen.add(node.id);
            DownloadTask task = tasks.get(node.id);
            if (task == null) {
                task = new DownloadTask();
                tasks.put(node.id, task);
            }
            task.progress.downloadType = node.type == TransNode.Type.groupShareDownload ? 3 : 1;
            int before = UploadUtil.update(task.progress, node);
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
        for (String id : new ArrayList<>(tasks.keySet())) {
            if (finished.contains(id)) {
                continue;
            }
            if (!seen.contains(id)) {
                DownloadTask gone = tasks.remove(id);
                for (DownloadListener l : new ArrayList<>(gone.listeners.values())) {
                    l.onRemove(gone.progress);
                }
            }
        }
        return new ArrayList<>(tasks.values());
    }

    /** The list rows anew: the unfinished downloads under their header, then the finished ones. */
    public List<TransListItemInfo> resetDownloadTransListDatas(List<TransListItemInfo> old) {
        List<DownloadTask> ing = new ArrayList<>();
        List<DownloadTask> done = new ArrayList<>();
        for (DownloadTask task : refresh()) {
            (task.progress.status == Progress.FINISH ? done : ing).add(task);
        }
        List<TransListItemInfo> rows = new ArrayList<>();
        if (!ing.isEmpty()) {
            rows.add(TransListItemInfo.header(false, ing.size()));
            for (DownloadTask t : ing) {
                rows.add(TransListItemInfo.of(t, false));
            }
        }
        if (!done.isEmpty()) {
            rows.add(TransListItemInfo.header(true, done.size()));
            for (DownloadTask t : done) {
                rows.add(TransListItemInfo.of(t, true));
            }
        }
        return rows;
    }
}
