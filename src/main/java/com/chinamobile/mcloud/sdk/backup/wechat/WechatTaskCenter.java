/*
 * Tracks the backup uploads in the inherited waitingTasks map under queue key 10. Its own
 * id-to-node map is handed to the base class through getCurIdList. Running nodes stay in the same
 * queue as waiting ones, so the scheduling methods read statuses there to keep at most
 * maxUploadTaskNum uploads running. The synchronized methods run one at a time on the single
 * shared instance.
 */
package com.chinamobile.mcloud.sdk.backup.wechat;

import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.task.info.TransTaskInfoCenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

/** Queue and state of the WeChat backup uploads (queue key 10), run one at a time. */
public class WechatTaskCenter extends TransTaskInfoCenter {
    private static final int QUEUE = 10;
    private static final WechatTaskCenter INSTANCE = new WechatTaskCenter();
    /**
     * Public, so a caller can raise it; at 1, only one upload is picked while another runs.
     */
    public int maxUploadTaskNum = 1;
    private final Map<String, TransNode> idTransNodeMap = new ConcurrentHashMap<>();

    public static WechatTaskCenter getInstance() {
        return INSTANCE;
    }

    @Override
    protected Map<String, TransNode> getCurIdList() {
        return idTransNodeMap;
    }

    /**
     * Builds a new list on each call, in queue order, and returns an empty one before the queue
     * exists.
     */
    private List<TransNode> byStatus(McsStatus status) {
        List<TransNode> list = new ArrayList<>();
        BlockingQueue<TransNode> queue = waitingTasks.get(QUEUE);
        if (queue != null) {
            for (TransNode t : queue) {
                if (t.status == status) {
                    list.add(t);
                }
            }
        }
        return list;
    }

    /** The waiting uploads that fit beside the running ones. */
    public synchronized List<TransNode> getTaskToRun() {
        List<TransNode> list = new ArrayList<>();
        int running = byStatus(McsStatus.running).size();
        for (TransNode t : byStatus(McsStatus.waitting)) {
            // Example with max 1: 0 running and 3 waiting adds the first waiting upload and stops,
            // while 1 running returns an empty list.
            if (running + list.size() >= maxUploadTaskNum) {
                break;
            }
            list.add(t);
        }
        return list;
    }

    /** The last running upload when the running ones fill every slot, else null. */
    public synchronized TransNode getLowPriorityRunTask(TransNode.Type type) {
        List<TransNode> running = byStatus(McsStatus.running);
        // With max 1 and one upload running, that upload is returned; with none running, the
        // result is null. The type argument is not read.
        return running.size() >= maxUploadTaskNum ? running.get(running.size() - 1) : null;
    }

    /** Drops the queued uploads of these file types. */
    public synchronized void filterTaskByTypes(List<FileNode.Type> typeList) {
        BlockingQueue<TransNode> queue = waitingTasks.get(QUEUE);
        if (queue == null || typeList == null) {
            return;
        }
        for (Iterator<TransNode> it = queue.iterator(); it.hasNext(); ) {
            TransNode t = it.next();
            if (typeList.contains(t.mode)) {
                it.remove();
                // Also dropped from the id map, so lookups through getCurIdList no longer find the
                // removed node.
                idTransNodeMap.remove(t.id);
            }
        }
    }
}
