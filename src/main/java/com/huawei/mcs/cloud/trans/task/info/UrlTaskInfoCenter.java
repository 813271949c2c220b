/*
 * Tracks URL download tasks in one shared instance and decides which waiting ones may start. At
 * most maxDownloadUrlTaskNum may run at once, and selection also stops when the overall running
 * limit is reached. All URL downloads sit in queue 5, the key genTransQueueKey gives downloadURL
 * nodes. Running nodes stay in that queue, so running counts are taken by scanning it.
 */
package com.huawei.mcs.cloud.trans.task.info;

import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

public class UrlTaskInfoCenter extends TransTaskInfoCenter {
    private static final String TAG = "UrlTaskInfoCenter";

    private static UrlTaskInfoCenter instance = new UrlTaskInfoCenter();;

    /**
     * Registry returned by getCurIdList, so the inherited methods work on URL tasks only.
     */
    private Map<String, TransNode> idTransNodeMap = new ConcurrentHashMap<>();

    // 最大允许并存的url类型任务
    private static int maxDownloadUrlTaskNum = 1;

    private UrlTaskInfoCenter() {
    }

    public static synchronized UrlTaskInfoCenter getInstance() {
        return instance;
    }

    /**
     * Counts nodes in queue 5 whose status is running; returns 0 when the queue is missing or
     * empty.
     */
    private int getDownloadUrlTaskNum() {
        int curDownloadUrlTaskNum = 0;
        BlockingQueue<TransNode> downloadTaskList = waitingTasks.get(5);
        if (downloadTaskList == null || downloadTaskList.isEmpty()) {
            return curDownloadUrlTaskNum;
        }
        Iterator<TransNode> it = downloadTaskList.iterator();
        while (it.hasNext()) {
            TransNode transNode = it.next();
            if (transNode.status == McsStatus.running) {
                curDownloadUrlTaskNum++;
            }
        }

        return curDownloadUrlTaskNum;
    }

    @Override
    protected Map<String, TransNode> getCurIdList() {
        return idTransNodeMap;
    }
    /**
     * Collects the running nodes of queue 5 in queue order. Once their count reaches the limit, it
     * returns the last one found; otherwise it returns null. With the limit at 1 and one running
     * node, that node is returned.
     */
    public TransNode getLowPriorityRunTask(TransNode.Type type) {
        List<TransNode> runUrlTaskList = new ArrayList<>();
        int urlType = 5;//Down url
        BlockingQueue<TransNode> downloadTaskList = waitingTasks.get(urlType);
        if (downloadTaskList != null && !downloadTaskList.isEmpty()) {
            Iterator<TransNode> it = downloadTaskList.iterator();
            while (it.hasNext()) {
                TransNode transNode = it.next();
                if (transNode.status == McsStatus.running) {
                    runUrlTaskList.add(transNode);
                }
            }
            if (runUrlTaskList.size() >= maxDownloadUrlTaskNum) {
                return runUrlTaskList.get(runUrlTaskList.size() - 1);
            }
        }
        return null;
    }

    /**
     * 获得等待下载的url类型任务
     */
    public synchronized List<TransNode> getUrlTaskToRun() {
        int curDownloadUrlTaskNum = 0;
        List<TransNode> downloadTaskList = new ArrayList<>();

        // 获得待运行的url类型的任务（已经运行的不算）
        BlockingQueue<TransNode> downloadUrlTask = waitingTasks.get(5);
        if (downloadUrlTask != null && !downloadUrlTask.isEmpty()) {
            // This total is read once before the loop, so the total-limit check below stops
            // selection only if the limit was already reached on entry.
            int curRunningTaskNum = TransTaskDispatcher.getCurRunningTaskNum();
            // 检查当前正在运行的url下载任务数量
            curDownloadUrlTaskNum = getDownloadUrlTaskNum();
            Iterator<TransNode> it = downloadUrlTask.iterator();
            while (it.hasNext()) {
                // Both limits are checked before taking the next node, so selection stops as soon
                // as either is reached. For example, with a limit of 1, none running and two
                // waiting nodes, only the first is returned. Nodes in other states are skipped
                // without counting.
                if (checkTotalTaskNum(curRunningTaskNum)) {
                    Logger.i(TAG, "transTask, getUrlTaskToRun, curRunningTaskNum over MaxNum");
                    break;
                }
                if (curDownloadUrlTaskNum >= maxDownloadUrlTaskNum) {
                    Logger.i(TAG, "transTask, getUrlTaskToRun, curDownloadUrlTaskNum over MaxNum, curDownloadUrlTaskNum = " + curDownloadUrlTaskNum);
                    break;
                }
                TransNode curTransNode = it.next();
                if (curTransNode.status == McsStatus.waitting || curTransNode.status == McsStatus.pendding) {
                    // 添加到待执行的任务列表中
                    downloadTaskList.add(curTransNode);
                    curDownloadUrlTaskNum++;
                }
            }
        }

        return downloadTaskList;
    }

}
