/*
 * Picks which queued file transfers should start next, working on the inherited waitingTasks
 * queues: entry 0 holds downloads, entry 1 uploads and entry 6 share tasks. getFileTaskToRun
 * starts from the dispatcher's running count and passes it through the download, upload and share
 * pickers in that order. Each picker's picks are added to the count, so later pickers have less
 * room under checkTotalTaskNum. Downloads and uploads each have their own running cap, and share
 * tasks may only run one at a time. A second map groups share-upload nodes by batch ID so their
 * statuses can be changed or removed together.
 */
package com.huawei.mcs.cloud.trans.task.info;

import android.text.TextUtils;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

public class FileTaskInfoCenter extends TransTaskInfoCenter {
    private static final String TAG = "FileTaskInfoCenter";
    /**
     * Static cap on how many downloads may be in running state at once; it defaults to 1 and is
     * overwritten by the constructor, so the configured value applies to the whole process.
     */
    private static volatile int maxDownloadTaskNum = 1;
    private static volatile int maxUploadTaskNum = 1;
    /**
     * Created eagerly when the class loads, so the config lookup in the constructor runs at that
     * moment.
     */
    private static FileTaskInfoCenter instance = new FileTaskInfoCenter();

    /**
     * Handed to the parent class through getCurIdList; a concurrent map so lookups need no outside
     * lock.
     */
    protected Map<String, TransNode> idTransNodeMap = new ConcurrentHashMap<>();

    private FileTaskInfoCenter() {
        super();
        // Both caps take the same configured value; if the value is not a decimal integer,
        // Integer.valueOf throws and class initialization fails.
        if (null != McsConfig.getObject("HiCloud_FileTask_Threads")) {
            maxDownloadTaskNum = Integer.valueOf(McsConfig.get("HiCloud_FileTask_Threads"));
            maxUploadTaskNum = Integer.valueOf(McsConfig.get("HiCloud_FileTask_Threads"));

            Logger.d(TAG, "FileTaskInfoCenter, maxDownloadTaskNum = " + maxDownloadTaskNum + "; maxUploadTaskNum = " + maxUploadTaskNum);
        }
    }

    /**
     * 获取执行中的下载任务个数
     *
     * @return
     */
    private int getDownloadTaskNum() {
        int num = 0;
        BlockingQueue<TransNode> queue = waitingTasks.get(0);
        if (null == queue || queue.isEmpty()) {
            return num;
        }

        // Running tasks stay in the waiting queue, so the running count comes from scanning
        // statuses rather than from the queue size.
        for (TransNode t : queue) {
            if (t.status == McsStatus.running) {
                ++num;
            }
        }
        return num;
    }

    /**
     * 获取应该要执行的下载任务列表
     *
     * @param curRunningTaskNum 当前执行中的任务数
     * @return
     */
    private List<TransNode> getDownloadTaskToRun(int curRunningTaskNum) {
        List<TransNode> list = new ArrayList<TransNode>();
        BlockingQueue<TransNode> queue = waitingTasks.get(0);
        if (null == queue || queue.isEmpty()) {
            return list;
        }

        // Starts from the downloads already running, so with a cap of 2 and one running, at most
        // one waiting task is picked in this pass.
        int curDownloadTaskNum = getDownloadTaskNum();
        for (TransNode t : queue) {
            // 判断总的任务数是否超限
            if (checkTotalTaskNum(curRunningTaskNum)) {
                Logger.i(TAG, "transTask, getDownloadTaskToRun, curRunningTaskNum over MaxNum");
                break;
            }

            // 判断下载任务数是否超限
            if (curDownloadTaskNum >= maxDownloadTaskNum) {
                Logger.i(TAG, "transTask, getDownloadTaskToRun, curDownloadTaskNum over MaxNum, curDownloadTaskNum = " + curDownloadTaskNum);
                break;
            }

            // Only waiting tasks are picked, in queue iteration order; tasks in other states are
            // skipped without using any of the budget.
            if (t.status == McsStatus.waitting) {
                list.add(t);
                ++curDownloadTaskNum;
                ++curRunningTaskNum;
            }
        }
        return list;
    }

    /**
     * The instance already exists, so the lock only serializes callers and builds nothing.
     */
    public synchronized static FileTaskInfoCenter getInstance() {
        return instance;
    }

    /**
     * 获取执行中的上报分享/消息分享任务个数
     *
     * @return
     */
    private int getShootTaskNum() {
        int num = 0;
        BlockingQueue<TransNode> queue = waitingTasks.get(6);
        if (null == queue || queue.isEmpty()) {
            return num;
        }

        for (TransNode t : queue) {
            if (t.status == McsStatus.running) {
                ++num;
            }
        }
        return num;
    }

    /**
     * 获取应该要执行的上报分享/消息分享任务列表
     *
     * @param curRunningTaskNum 当前执行中的任务数
     * @return
     */
    private List<TransNode> getShootTaskToRun(int curRunningTaskNum) {
        List<TransNode> list = new ArrayList<TransNode>();
        BlockingQueue<TransNode> queue = waitingTasks.get(6);
        if (null == queue || queue.isEmpty()) {
            return list;
        }

        int curShootTaskNum = getShootTaskNum();
        for (TransNode t : queue) {
            // 判断总的任务数是否超限
            if (checkTotalTaskNum(curRunningTaskNum)) {
                Logger.i(TAG, "transTask, getShootTaskToRun, curRunningTaskNum over MaxNum");
                break;
            }

            // 判断上报分享/消息分享任务数是否超限（同时只执行一个）
            if (curShootTaskNum >= 1) {
                Logger.i(TAG, "transTask, getShootTaskToRun, curShootTaskNum over MaxNum, curShootTaskNum = " + curShootTaskNum);
                break;
            }

            // Unlike downloads and uploads, share tasks in pending state are also eligible to
            // start.
            if (t.status == McsStatus.waitting || t.status == McsStatus.pendding) {
                list.add(t);
                ++curShootTaskNum;
                ++curRunningTaskNum;
            }
        }
        return list;
    }

    /**
     * 获取执行中的上传任务个数
     *
     * @return
     */
    private int getUploadTaskNum() {
        int num = 0;
        BlockingQueue<TransNode> queue = waitingTasks.get(1);
        if (null == queue || queue.isEmpty()) {
            return num;
        }

        for (TransNode t : queue) {
            if (t.status == McsStatus.running) {
                ++num;
            }
        }
        return num;
    }

    /**
     * 获取应该要执行的上传任务列表
     *
     * @param curRunningTaskNum 当前执行中的任务数
     * @return
     */
    private List<TransNode> getUploadTaskToRun(int curRunningTaskNum) {
        List<TransNode> list = new ArrayList<TransNode>();
        BlockingQueue<TransNode> queue = waitingTasks.get(1);
        if (null == queue || queue.isEmpty()) {
            return list;
        }

        int curUploadTaskNum = getUploadTaskNum();
        for (TransNode t : queue) {
            // 判断总的任务数是否超限
            if (checkTotalTaskNum(curRunningTaskNum)) {
                Logger.i(TAG, "transTask, getUploadTaskToRun, curRunningTaskNum over MaxNum");
                break;
            }

            // 判断上传任务数是否超限
            if (curUploadTaskNum >= maxUploadTaskNum) {
                Logger.i(TAG, "transTask, getUploadTaskToRun, maxUploadTaskNum over MaxNum, maxUploadTaskNum = " + curUploadTaskNum);
                break;
            }

            if (t.status == McsStatus.waitting) {
                list.add(t);
                ++curUploadTaskNum;
                ++curRunningTaskNum;
            }
        }
        return list;
    }

    /**
     * Creates the batch's list on first use and appends after that; synchronized so two first adds
     * for one batch do not each create a list. Adding the same node twice stores it twice.
     */
    public synchronized void addGroupShareUploadTaskToList(String batchID, TransNode node) {
        if (idGroupShareTransNodeMap.containsKey(batchID)) {
            idGroupShareTransNodeMap.get(batchID).add(node);
        } else {
            ArrayList<TransNode> transNodes = new ArrayList<TransNode>();
            transNodes.add(node);
            idGroupShareTransNodeMap.put(batchID, transNodes);
        }
    }

    /**
     * 通过BatchID改变对应分享上传任务的中转/转存任务
     *
     * @param node
     * @param status
     * @return
     */
    public ArrayList<TransNode> changeGroupShareTaskStatus(TransNode node, McsStatus status) {
        // Matches by id rather than by reference, so every entry in the batch with node's id gets
        // the new status. Returns the batch list, or null when batchID is empty or unknown.
        ArrayList<TransNode> tmpTransNodes = getGroupShareTaskList(node.batchID);
        if (tmpTransNodes != null && tmpTransNodes.size() > 0) {
            for (TransNode tmp : tmpTransNodes) {
                if (node.id.equals(tmp.id)) {
                    tmp.status = status;
                }
            }
        }
        return tmpTransNodes;
    }

    @Override
    protected Map<String, TransNode> getCurIdList() {
        return idTransNodeMap;
    }

    /**
     * 获取应该要执行的文件任务列表
     *
     * @return
     */
    public synchronized List<TransNode> getFileTaskToRun() {
        List<TransNode> fileList = new ArrayList<TransNode>();

        // Worked example: with 3 tasks running, the download picker sees 3; if it picks 1, the
        // upload picker sees 4; if that picks 2, the share picker sees 6.
        int curRunningTaskNum = TransTaskDispatcher.getCurRunningTaskNum();
        // 获取下载任务
        List<TransNode> downloadTaskList = getDownloadTaskToRun(curRunningTaskNum);
        curRunningTaskNum += downloadTaskList.size();
        // 获取上传任务
        List<TransNode> uploadTaskList = getUploadTaskToRun(curRunningTaskNum);
        curRunningTaskNum += uploadTaskList.size();
        // 获取分享任务
        List<TransNode> shootTaskList = getShootTaskToRun(curRunningTaskNum);
        curRunningTaskNum += shootTaskList.size();

        // Result order is downloads, then uploads, then share tasks, each in the order of its own
        // queue.
        fileList.addAll(downloadTaskList);
        fileList.addAll(uploadTaskList);
        fileList.addAll(shootTaskList);

        return fileList;
    }

    /**
     * 通过BatchID获取分享任务的上传任务的中转/转存任务
     *
     * @param BatchID
     * @return
     */
    public ArrayList<TransNode> getGroupShareTaskList(String BatchID) {
        // Returns null, not an empty list, for a null or empty ID and for an unknown batch, so
        // callers must check for null.
        if (TextUtils.isEmpty(BatchID))
            return null;
        if (idGroupShareTransNodeMap.containsKey(BatchID)) {
            return idGroupShareTransNodeMap.get(BatchID);
        }
        return null;
    }

    public synchronized TransNode getLowPriorityRunTask(TransNode.Type type) {
        List<TransNode> nodes = new ArrayList<TransNode>();

        // Every type other than the two download types, share types included, reads the upload
        // queue at entry 1.
        int indx = 1;
        if (type == TransNode.Type.download
                || type == TransNode.Type.groupShareDownload) {
            indx = 0;
        }

        BlockingQueue<TransNode> queue = waitingTasks.get(indx);
        if (null == queue || queue.isEmpty()) {
            return null;
        }

        for (TransNode t : queue) {
            if (t.status == McsStatus.running) {
                nodes.add(t);
            }
        }

        // A task is returned only when the running count has reached the type's cap, and it is the
        // running task found last in iteration order. Types that are not a download or upload
        // variant always get null.
        if ((type == TransNode.Type.download) || (type == TransNode.Type.groupShareDownload)) {
            if (nodes.size() >= maxDownloadTaskNum) {
                return nodes.get(nodes.size() - 1);
            }
        }
        if ((type == TransNode.Type.upload) || (type == TransNode.Type.groupShareUpload)) {
            if (nodes.size() >= maxUploadTaskNum) {
                return nodes.get(nodes.size() - 1);
            }
        }
        return null;
    }

    public void removeGroupShareTaskStatus(TransNode node) {
        ArrayList<TransNode> tmpTransNodes = getGroupShareTaskList(node.batchID);
        if (tmpTransNodes != null) {
            // ArrayList.remove uses TransNode.equals and removes only the first match, so a node
            // added twice leaves one copy behind.
            tmpTransNodes.remove(node);
        }
    }
}
