/*
 * One shared instance keeps four concurrent maps, each keyed by the transfer type joined to a key:
 * live transfer info, an int per added upload or download item, and an upload's recorded time. A
 * lookup misses when the type differs even if the key matches.
 */
package com.chinamobile.mcloud.sdk.backup.bean;

import com.huawei.mcs.cloud.trans.base.db.util.TransTypeUtil;
import com.huawei.mcs.cloud.trans.node.TransNode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The transfer manager's memory: the transfers by kind and key (local path + group for uploads,
 * file id for downloads), the items added per kind, and the uploads done with their time.
 */
public class TransferTaskCacheManager {
    private static final TransferTaskCacheManager INSTANCE = new TransferTaskCacheManager();
    private final Map<String, TransferTaskInfo> tasks = new ConcurrentHashMap<>();
    private final Map<String, Integer> uploadItems = new ConcurrentHashMap<>();
    private final Map<String, Integer> downloadItems = new ConcurrentHashMap<>();
    private final Map<String, Long> sucessItems = new ConcurrentHashMap<>();

    public static TransferTaskCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Joins the type's string form and the key with a bar; the result is never null, and the same
     * path under two types gives two entries.
     */
    private static String key(TransNode.Type type, String key) {
        return type + "|" + key;
    }

    public TransferTaskInfo getTaskCache(TransNode.Type type, String key) {
        return tasks.get(key(type, key));
    }

    /**
     * ConcurrentHashMap refuses null values, so a null info throws.
     */
    public void putTaskCache(TransNode.Type type, String key, TransferTaskInfo info) {
        tasks.put(key(type, key), info);
    }

    public void removeTaskCache(TransNode.Type type, String key) {
        tasks.remove(key(type, key));
    }

    public void clearAllCache() {
        tasks.clear();
    }

    public void clearUploadCache() {
        // Removes through the values view, so entries go while other threads keep using the map;
        // each info must have a node.
        tasks.values().removeIf(t -> TransTypeUtil.isCloudUploadTask(t.getNode().type));
    }

    public void removeDwonloadCache() {
        tasks.values().removeIf(t -> TransTypeUtil.isCloudDonwloadTask(t.getNode().type));
    }

    public void putUploadItems(TransNode.Type type, String key, int value) {
        uploadItems.put(key(type, key), value);
    }

    public void removeUploadItems(TransNode.Type type, String key) {
        uploadItems.remove(key(type, key));
    }

    public void putDownloadItems(TransNode.Type type, String id, int value) {
        downloadItems.put(key(type, id), value);
    }

    public void removeDownloadItems(TransNode.Type type, String id) {
        downloadItems.remove(key(type, id));
    }

    public void putSucessItems(TransNode.Type type, String path, long time) {
        sucessItems.put(key(type, path), time);
    }

    /**
     * Null when never recorded for that type and path; unboxing it without a check throws.
     */
    public Long getSucessItem(TransNode.Type type, String path) {
        return sucessItems.get(key(type, path));
    }

    public void clearSucessItems() {
        sucessItems.clear();
    }
}
