package com.chinamobile.mcloud.sdk.trans.util;

import com.chinamobile.mcloud.sdk.trans.bean.TransListItemInfo;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.custom.trans.FileTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One direction of the transfer engine's tasks (uploads or downloads) as the transfer list shows
 * them. Each refresh reads the engine's tasks and tells the tasks' listeners what changed.
 */
public abstract class TransferBook<T> {
    private final Map<String, T> tasks = new LinkedHashMap<>();
    /** Tasks the engine reported finished (it forgets them; the list keeps them until cleared). */
    private final Set<String> finished = new HashSet<>();
    /** Tasks the user removed: an engine event or listing that comes after does not bring them back. */
    private final Set<String> forgotten = new HashSet<>();

    /** Whether the node is a transfer of this direction. */
    protected abstract boolean accepts(TransNode node);

    protected abstract T newTask();

    protected abstract Progress progressOf(T task);

    /** The engine lists the node: its state goes into the task, whose listeners hear what changed. */
    protected abstract void listed(T task, TransNode node);

    /** The engine no longer lists the unfinished task: its listeners hear of the removal. */
    protected abstract void removed(T task);

    protected abstract TransListItemInfo row(T task, boolean finish);

    private T task(String id) {
        T task = tasks.get(id);
        if (task == null) {
            task = newTask();
            tasks.put(id, task);
        }
        return task;
    }

    /** Engine events: a transfer that ends well stays in the list as finished. */
    public synchronized void onEngineEvent(McsEvent event, TransNode[] nodes) {
        if (event != McsEvent.success || nodes == null) {
            return;
        }
        for (TransNode node : nodes) {
            if (node == null || node.id == null || forgotten.contains(node.id) || !accepts(node)) {
                continue;
            }
            T task = task(node.id);
            listed(task, node);
            Progress progress = progressOf(task);
            UploadUtil.update(progress, node);
            progress.status = Progress.FINISH;
            progress.fraction = 1f;
            progress.currentSize = progress.totalSize;
            finished.add(node.id);
        }
    }

    /** The user removed these from the list. */
    public synchronized void forget(String id) {
        tasks.remove(id);
        finished.remove(id);
        forgotten.add(id);
    }

    /** Reads the engine's transfers of this direction; listeners hear what changed. */
    public synchronized List<T> refresh() {
        List<String> seen = new ArrayList<>();
        for (TransNode node : FileTask.getInstance().list()) {
            if (forgotten.contains(node.id) || !accepts(node)) {
                continue;
            }
            seen.add(node.id);
            listed(task(node.id), node);
        }
        for (String id : new ArrayList<>(tasks.keySet())) {
            if (!finished.contains(id) && !seen.contains(id)) {
                removed(tasks.remove(id));
            }
        }
        return new ArrayList<>(tasks.values());
    }

    /** The list rows anew: the unfinished transfers under their header, then the finished ones. */
    protected List<TransListItemInfo> rows() {
        List<T> ing = new ArrayList<>();
        List<T> done = new ArrayList<>();
        for (T task : refresh()) {
            (progressOf(task).status == Progress.FINISH ? done : ing).add(task);
        }
        List<TransListItemInfo> rows = new ArrayList<>();
        if (!ing.isEmpty()) {
            rows.add(TransListItemInfo.header(false, ing.size()));
            for (T t : ing) {
                rows.add(row(t, false));
            }
        }
        if (!done.isEmpty()) {
            rows.add(TransListItemInfo.header(true, done.size()));
            for (T t : done) {
                rows.add(row(t, true));
            }
        }
        return rows;
    }
}
