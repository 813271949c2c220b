/*
 * Backs up SMS and MMS from the local message database to the cloud. It either backs up
 * everything, when init gets neither nodes nor session IDs, or a given set of nodes and sessions,
 * spread across worker keys "msg0", "msg1" and so on. init resets state and builds one batch SMS
 * request and one single-MMS request per worker; exec starts each worker, and every server answer
 * returns through mcsCallback, which hands it to the parser for its request type. Each parser
 * updates the shared counters, reports progress with the affected nodes and sends that worker's
 * next request, so each worker runs as a chain of request and answer. SMS go in batches of up to
 * requestNum and MMS one at a time, with an optional attachment upload, while callback holds back
 * the overall success until every sent request has been answered.
 */
package com.huawei.mcs.cloud.msg.operation;

import android.annotation.SuppressLint;

import com.huawei.mcs.ability.net.NetMonitor;
import com.huawei.mcs.base.McsTask;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.msg.MsgCallback;
import com.huawei.mcs.cloud.msg.base.mms.DBHandler;
import com.huawei.mcs.cloud.msg.base.mms.DataTransfer;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.cloud.msg.data.addmsg.AddMsgReq;
import com.huawei.mcs.cloud.msg.data.addmsg.AddMsgRes;
import com.huawei.mcs.cloud.msg.data.addmultimsg.AddMultiMsgReq;
import com.huawei.mcs.cloud.msg.data.addmultimsg.AddMultiMsgRes;
import com.huawei.mcs.cloud.msg.data.addmultimsg.DupMsgRt;
import com.huawei.mcs.cloud.msg.data.addmultimsg.FailMsgRt;
import com.huawei.mcs.cloud.msg.data.addmultimsg.SuccAddMsgRt;
import com.huawei.mcs.cloud.msg.node.MsgNode;
import com.huawei.mcs.cloud.msg.node.MsgNode.MsgType;
import com.huawei.mcs.cloud.msg.request.AddMsg;
import com.huawei.mcs.cloud.msg.request.AddMultiMsg;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Kept as a singleton through getInstance, so its fields, including the static counters, describe
 * the one backup run in progress; init must run before exec to reset them.
 */
public class BackupMsg extends McsOperation
{
    private static final String TAG = "BackupMsg";

    /**
     * The single instance created by getInstance.
     */
    private static BackupMsg backupMsg = null;

    /**
     * Session IDs whose messages exec loads with DBHandler.getMsgBySession; null when not backing
     * up by session.
     */
    private String[] sessionIDs = null;

    /**
     * Messages loaded for sessionIDs; divideMsg splits them together with msgNodes into per-worker
     * lists.
     */
    private MsgNode[] msgSessNodes = null;

    /**
     * Total number of messages to back up and the first value in every McsParam; summed from the
     * worker lists in divideMsg, or from the SMS and MMS totals in a full backup.
     */
    private int msgCount = 0;

    /**
     * Nodes reported with the next listener callback; the parsers clear it and refill it with the
     * messages whose result they just learned.
     */
    private List<MsgNode> callbackMsgNode = new ArrayList<MsgNode>();

    /**
     * Messages passed to init for a selective backup.
     */
    private MsgNode[] msgNodes = null;

    private MsgCallback msgCallback = null;

    /**
     * Per worker key: in a selective backup, the messages still to send, SMS first and then MMS;
     * in a full backup, the page or single MMS in flight. The MMS parsers read element 0 as the
     * MMS just answered.
     */
    private Map<String, List<MsgNode>> backupMap = new HashMap<String, List<MsgNode>>();

    /**
     * One reusable batch SMS request per worker key, created in init.
     */
    private Map<String, McsRequest> reqMapMultMsg = new HashMap<String, McsRequest>();

    /**
     * One reusable single-MMS request per worker key, created in init.
     */
    private Map<String, McsRequest> reqMapMsg = new HashMap<String, McsRequest>();

    /**
     * Per worker key, which of its two requests was last prepared, "sms" or "mms"; exec resends
     * that request on resume, and the key is removed once the worker has finished a full backup.
     */
    private Map<String, String> msgTypeMap = new HashMap<String, String>();

    /**
     * Attachment upload in progress for an MMS whose server answer asked for one.
     */
    private DataTransfer dataTransfer;

    /**
     * Number of workers, default 2, replaceable by config in init.
     */
    private int threadNum = 2;

    /**
     * Result counters reported through getMcsParam; init resets them all.
     */
    private volatile int skipCounts = 0;

    private static volatile int successCounts = 0;

    private volatile int duplicateCounts = 0;

    private static volatile int failedCounts = 0;

    /**
     * Maximum number of SMS per batch; init caps the configured value at 200.
     */
    private int requestNum = 200;

    /**
     * Totals counted from the database at the start of a full backup; the MMS total stays 0 when
     * MMS are ignored.
     */
    private int smsAllNum = 0;

    private int mmsAllNum = 0;

    /**
     * Requests sent versus answers received. callback drops a success event while more requests
     * have been sent than answered, so the run only succeeds after the last outstanding answer.
     */
    private static volatile int backupMsgNumReq = 0;

    private static volatile int backupMsgNumResp = 0;

    /**
     * Next database offsets for SMS pages and MMS in a full backup, shared by all workers so that
     * they take consecutive, non-overlapping ranges; sendSingleAllRequest is synchronized for that
     * reason.
     */
    private volatile int smsPos = 0;

    private static volatile int mmsPos = 0;

    private boolean isBackupAll = false;

    /**
     * Filter string passed to every DBHandler query; init sets it to empty and option can replace
     * it afterwards.
     */
    private String locked;

    /**
     * Read from config in init; when true, a full backup stops after the SMS and session queries
     * leave MMS out.
     */
    private boolean isIgnoreMMS = false;

    /**
     * Set once a full backup has used up the SMS range; from then on every worker fetches MMS.
     */
    private boolean isBeginBackMMS = false;

    /**
     * Set by cancel so that later events no longer reach the listener; cleared by init and exec.
     */
    private boolean isCancel = false;

    /**
     * Clears the inputs so that a later exec without a new init finds nothing to do and returns at
     * its first check.
     */
    private void cleanParam()
    {
        this.msgNodes = null;
        this.sessionIDs = null;
        this.isBackupAll = false;
    }

    /**
     * Copies the elements from begin up to end (exclusive) into a new list; end is clamped to the
     * list size, and a begin at or past the clamped end gives an empty list.
     */
    private synchronized List<MsgNode> cutList(List<MsgNode> list, int begin, int end)
    {
        List<MsgNode> subs = new ArrayList<MsgNode>();
        MsgNode mn = null;
        if (list.size() <= end)
        {
            end = list.size();
        }
        for (int i = begin; i < end; i++)
        {
            mn = new MsgNode();
            subs.add(list.get(i));
        }
        return subs;
    }

    /**
     * Builds backupMap for a selective backup. SMS from the given nodes and the loaded sessions
     * are cut into contiguous slices, one per worker, and MMS are appended after each worker's
     * SMS. Every worker list therefore holds SMS first and MMS after, which sendSingleBatchRequest
     * and subReqList rely on; msgCount is then summed from the lists.
     */
    private void divideMsg()
    {
        List<MsgNode> smsList = new ArrayList<MsgNode>();
        List<MsgNode> mmsList = new ArrayList<MsgNode>();
        if (null != msgNodes)
        {
            for (MsgNode msg : msgNodes)
            {
                if (msg.msgType == MsgType.sms)
                {
                    smsList.add(msg);
                }
                else
                {
                    mmsList.add(msg);
                }
            }
        }
        if (null != msgSessNodes)
        {
            for (MsgNode msgSess : msgSessNodes)
            {
                if (msgSess.msgType == MsgType.sms)
                {
                    smsList.add(msgSess);
                }
                else
                {
                    mmsList.add(msgSess);
                }
            }
        }

        // -----生成线程备份map-------------
        int msgNum = DBHandler.getInstance().getLoopNum(smsList.size(), requestNum);
        Logger.d(TAG, "BackupMsg sms Num:" + smsList.size() + ", mms Num:" + mmsList.size());
        // msgNum is used as the number of SMS batches, and each worker except the last takes num
        // batches, at least one. Example with 1000 SMS, requestNum 200, two workers and msgNum 5:
        // num is 2, so worker 0 gets indices 0 to 399 and worker 1, as the last, gets 400 to 999.
        int num = msgNum / threadNum;
        if (num <= 0)
        {
            num = 1;
        }
        int len = smsList.size();
        for (int i = 0; i < threadNum; i++)
        {
            // A worker gets an SMS slice only when a batch exists for it; with msgNum 1 and two
            // workers only msg0 is created here.
            if (msgNum > i)
            {
                // The last worker's slice runs to the end of the list so that SMS left over by the
                // integer division are not lost.
                if (i == threadNum - 1)
                {
                    // 如果是最后一个线程，结束位置直接是短信数组末尾。len解决了最后一个线程比较特殊的问题
                    backupMap.put("msg" + i, cutList(smsList, i * requestNum * num, len));
                }
                else
                {
                    int end = (i + 1) * requestNum * num;
                    if (end > len)
                    {
                        end = len;
                    }
                    backupMap.put("msg" + i, cutList(smsList, i * requestNum * num, end));
                }
            }
        }

        // 彩信备份map
        if (mmsList.size() <= threadNum)
        {
            // With no more MMS than workers, MMS i goes to worker threadNum-1-i, so with two
            // workers and one MMS it is appended to msg1; a worker without an SMS slice gets a new
            // list.
            for (int i = 0, j = threadNum - 1; i < threadNum && j >= 0; i++, j--)
            {
                if (i >= mmsList.size())
                {
                    break;
                }
                List<MsgNode> list = backupMap.get("msg" + j);
                if (list == null)
                {
                    list = new ArrayList<MsgNode>();
                }
                list.add(mmsList.get(i));
                backupMap.put("msg" + j, list);
            }
        }
        else
        {
            // Otherwise each worker, from msg0 on, takes a contiguous run of msgNumMms MMS (the
            // last run clipped to the list end) and appends it to a copy of its SMS list.
            int msgNumMms = DBHandler.getInstance().getLoopNum(mmsList.size(), threadNum);
            int undeal = 0;
            for (int mmsIndex = 0; mmsIndex < threadNum && undeal < mmsList.size(); mmsIndex++)
            {
                List<MsgNode> tempList = new ArrayList<MsgNode>();
                if (backupMap.get("msg" + mmsIndex) != null)
                {
                    for (MsgNode node : backupMap.get("msg" + mmsIndex))
                    {
                        tempList.add(node);
                    }
                }
                int endIndex = undeal + msgNumMms;
                if (endIndex > mmsList.size())
                {
                    endIndex = mmsList.size();
                }
                for (; undeal < endIndex; undeal++)
                {
                    MsgNode mn = new MsgNode();
                    mn = mmsList.get(undeal);
                    tempList.add(mn);
                }
                backupMap.put("msg" + mmsIndex, tempList);
            }

        }

        // Only lists that exist are summed, since workers without SMS or MMS have no key.
        for (String key : backupMap.keySet())
        {
            List<MsgNode> tempList = backupMap.get(key);
            if (null != tempList)
            {
                msgCount += tempList.size();
                Logger.d(TAG, "BackupMsg key:" + key + ", num:" + tempList.size());
            }
        }
        Logger.d(TAG, "BackupMsg msg count:" + msgCount);
    }

    /**
     * Lazily creates the single instance and registers it with McsTask once; synchronized so that
     * two concurrent first calls cannot create two instances.
     */
    public synchronized static BackupMsg getInstance()
    {
        if (backupMsg == null)
        {
            backupMsg = new BackupMsg();
            McsTask.append(backupMsg);
        }
        return backupMsg;
    }

    /**
     * Packs the counters in the order total, success, duplicate, failed, skipped; listeners read
     * them by position.
     */
    private McsParam getMcsParam()
    {
        McsParam mcsParam = new McsParam();
        mcsParam.paramInt = new int[] {msgCount, successCounts, duplicateCounts, failedCounts, skipCounts};
        Logger.i(TAG, "BackupMsg: total = " + msgCount + ", succ = " + successCounts + ", dup = " + duplicateCounts
                + ",fail = " + failedCounts + ", skip = " + skipCounts);
        return mcsParam;
    }

    /**
     * Advances a worker after its MMS has been fully handled. A full backup fetches the next page
     * or MMS. A selective backup drops the answered MMS at the head of the list and sends the next
     * one as an MMS, which holds because SMS come before MMS in each worker list. The last one
     * leaves the list empty and raises success, which callback holds back while other answers are
     * outstanding.
     */
    private void nextGetUniMsgByID(Object invoker)
    {
        if (isBackupAll)
        {
            sendSingleAllRequest((String)invoker);
        }
        else
        {
            List<MsgNode> msgList = backupMap.get(invoker);
            if (msgList.size() > 1)
            {
                backupMap.put((String)invoker, msgList.subList(1, msgList.size()));
                subSendMms((String)invoker, msgList.get(1));
            }
            else
            {
                backupMap.put((String)invoker, new ArrayList<MsgNode>());
                callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
            }
        }
    }

    /**
     * parseAddMsgRes
     * 
     * @param addMsgRes
     * @param event
     */
    private void parseAddMsgRes(Object invoker, McsRequest request, McsEvent event, AddMsgRes addMsgRes)
    {
        // Handles the answer to a single-MMS request for the worker named by invoker; the answered
        // message is element 0 of its backupMap list.
        switch (event)
        {
            case success:
                initRetryTimes();
                if (addMsgRes.result != null)
                {
                    if (addMsgRes.result.deduplicate != 0)
                    {
                        this.duplicateCounts += addMsgRes.result.deduplicate;
                    }

                    // A non-duplicate answer carrying a redirection URL asks for the attachment to
                    // be uploaded; the message is then counted only when that upload answers, in
                    // parseDataTransfer.
                    if (addMsgRes.result.deduplicate == 0 && addMsgRes.result.upld != null
                            && addMsgRes.result.upld.redirectionUrl != null)
                    {
                        // The attachment is read by the numeric id of the head node; a non-numeric
                        // id makes Long.parseLong throw.
                        byte[] attach = DBHandler.getInstance().getAttachment(
                                Long.parseLong(backupMap.get((String)invoker).get(0).id));
                        if (attach != null && attach.length > 0)
                        {
                            Logger.i(TAG,
                                    "BackupMsg upload mms, and need upload attachment，upload info: "
                                            + addMsgRes.result.upld + ". " + invoker);
                            dataTransfer = new DataTransfer(invoker, this, addMsgRes.result.upld.redirectionUrl, "POST");
                            dataTransfer.setParam(addMsgRes.result.upld, attach);
                            dataTransfer.init(invoker, this);

                            // When the operation is not running, the upload is prepared but
                            // neither sent nor counted, so the sent and answered counts stay
                            // balanced.
                            if (status != McsStatus.running)
                            {
                                Logger.i(TAG, "getUniMsg : the status is " + status);
                                return;
                            }

                            // The upload is counted as a sent request so the overall success waits
                            // for its answer; the method returns here because parseDataTransfer
                            // advances the worker.
                            ++backupMsgNumReq;
                            dataTransfer.send();
                            return;
                        }
                        else
                        {
                            Logger.i(TAG,
                                    "BackupMsg upload mms ,and need upload attachment, but get the attachment fail."
                                            + invoker);
                            // Without attachment data the message is counted neither as a success
                            // nor as a failure, and the worker moves on to its next message.
                            break;
                        }
                    }
                    // Reached when no upload is needed: the MMS counts as a success and is
                    // reported alone in a progress event.
                    ++successCounts;

                    // 进度回调
                    this.callbackMsgNode.clear();
                    MsgNode msgNode = backupMap.get((String)invoker).get(0);
                    msgNode.result = MsgNode.Result.success;
                    this.callbackMsgNode.add(msgNode);
                    Logger.i(TAG, "BackupMsg upload mms ,but need not upload attachment." + invoker);
                    this.callback(McsEvent.progress, result.mcsError, result.mcsDesc, getMcsParam());
                    break;
                }
                else
                {
                    // A success without a result body returns without counting or advancing this
                    // worker.
                    Logger.w(TAG, "BackupMsg parseAddMsgRes, error = addMsgRes.result is null");
                    return;
                }
            case error:
                Logger.e(TAG, "BackupMsg parseAddMsgRes error: invoker = " + invoker + ", result = " + result);
                // State errors are dropped without a callback and without advancing the worker.
                if (result.mcsError == McsError.stateError)
                {
                    Logger.d(TAG, "parseAddMsgRes McsError.stateError. No need to call back");
                    return;
                }
                // 错误回调
                if (!doNotRetry(request, false))
                {
                    // When doNotRetry returns false the method stops here, counting nothing and
                    // not advancing the worker.
                    return;
                }
                // Otherwise the MMS counts as failed, is reported in a progress event, and the
                // worker moves on.
                ++failedCounts;
                // 进度回调
                this.callbackMsgNode.clear();
                MsgNode msgNode = backupMap.get((String)invoker).get(0);
                msgNode.result = MsgNode.Result.fail;
                this.callbackMsgNode.add(msgNode);
                Logger.d(TAG, "BackupMsg upload mms , msgNode:" + msgNode.toString());
                this.callback(McsEvent.progress, result.mcsError, result.mcsDesc, getMcsParam());
                break;
            default:
                // Other events, such as paused or canceled, are passed on unchanged and the worker
                // is not advanced.
                callback(event, result.mcsError, result.mcsDesc, getMcsParam());
                Logger.e(TAG, "BackMsg NO care sate: invoker = " + invoker + " mcsError = " + result.mcsError
                        + " , mcsDec = " + result.mcsDesc);
                return;
        }

        // Reached after a counted success, a counted failure or a missing attachment.
        nextGetUniMsgByID(invoker);
    }

    /**
     * parseAddMultiMsgProg
     * 
     * @param request
     * @param addMultiMsgRes
     * @param event
     */
    private synchronized void parseAddMultiMsgProg(Object invoker, McsRequest request, McsEvent event,
            AddMultiMsgRes addMultiMsgRes)
    {
        // Handles the answer to a batch SMS request; synchronized because answers from all workers
        // share the counters and callbackMsgNode. The messages to report come from the UniMsg
        // array in the request input, not from backupMap.
        this.callbackMsgNode.clear();
        if (((AddMultiMsg)request).input == null)
        {
            Logger.d(TAG, "parseAddMultiMsgProg addMultiMsgReq is null.");
            return;
        }
        UniMsg[] uniMsgs = ((AddMultiMsg)request).input.uniMsgs;
        switch (event)
        {
            case success:
                initRetryTimes();
                List<SuccAddMsgRt> succList = addMultiMsgRes.addMultiMsgRt.succMsgRtList.succAddMsgRtList;
                List<FailMsgRt> failList = addMultiMsgRes.addMultiMsgRt.failMsgRtList.failMsgRtList;
                List<DupMsgRt> dupdList = addMultiMsgRes.addMultiMsgRt.dupMsgRtList.dupMsgRtList;
                // Each sent message is matched by oID against seq in the success list, then the
                // duplicate list, then the failure list, and the first match sets its result; a
                // message found in none keeps the result a new MsgNode starts with.
                for (UniMsg umsg : uniMsgs)
                {
                    MsgNode msgNode = new MsgNode();
                    DBHandler.getInstance().uniMsg2MsgNode(umsg, msgNode);
                    msgNode.id = umsg.oID;
                    // result get
                    boolean isResultFind = true;
                    if (null != succList)
                    {
                        for (SuccAddMsgRt succmn : succList)
                        {
                            if (msgNode.id.equals(succmn.seq))
                            {
                                msgNode.result = MsgNode.Result.success;
                                isResultFind = false;
                                break;
                            }
                        }
                    }

                    if (isResultFind && null != dupdList)
                    {
                        for (DupMsgRt dupmn : dupdList)
                        {
                            if (msgNode.id.equals(dupmn.seq))
                            {
                                msgNode.result = MsgNode.Result.duplication;
                                isResultFind = false;
                                break;
                            }
                        }
                    }

                    if (isResultFind && null != failList)
                    {
                        for (FailMsgRt failmn : failList)
                        {
                            if (msgNode.id.equals(failmn.seq))
                            {
                                msgNode.result = MsgNode.Result.fail;
                                break;
                            }
                        }
                    }

                    this.callbackMsgNode.add(msgNode);
                }

                // The totals use each list's length field from the answer, not the number of
                // matched messages; duplicates are added to both the duplicate and the success
                // totals.
                if (addMultiMsgRes.addMultiMsgRt.succMsgRtList.succAddMsgRtList != null)
                {
                    this.successCounts += addMultiMsgRes.addMultiMsgRt.succMsgRtList.length;
                }
                if (null != addMultiMsgRes.addMultiMsgRt.failMsgRtList.failMsgRtList)
                {
                    this.failedCounts += addMultiMsgRes.addMultiMsgRt.failMsgRtList.length;
                }
                if (addMultiMsgRes.addMultiMsgRt.dupMsgRtList.dupMsgRtList != null)
                {
                    this.duplicateCounts += addMultiMsgRes.addMultiMsgRt.dupMsgRtList.length;
                    this.successCounts += addMultiMsgRes.addMultiMsgRt.dupMsgRtList.length;
                }
                this.callback(McsEvent.progress, result.mcsError, result.mcsDesc, getMcsParam());
                // A full backup reads its next SMS page or MMS; a selective backup removes the
                // sent batch from the worker list and sends what follows.
                if (isBackupAll)
                {
                    sendSingleAllRequest((String)invoker);

                }
                else
                {
                    subReqList((String)invoker);
                    sendSingleBatchRequest((String)invoker);
                }
                break;
            case error: // do retry
                Logger.e(TAG, "BackupMsg parseAddMultiMsgProg error: invoker = " + invoker + ", result = " + result);
                if (result.mcsError == McsError.stateError)
                {
                    Logger.d(TAG, "parseAddMultiMsgProg McsError.stateError. No need to call back");
                    return;
                }
                // 错误回调
                if (!doNotRetry(request, false))
                {
                    return;
                }
                // Once doNotRetry allows it, every message in the batch counts as failed.
                failedCounts += ((AddMultiMsg)request).input.uniMsgs.length;
                if (isBackupAll)
                {
                    // In a full backup the worker's current page in backupMap is the batch just
                    // sent, so its nodes are reported as failed.
                    List<MsgNode> failMsg = backupMap.get(invoker);
                    if (failMsg != null)
                    {
                        for (MsgNode msgN : failMsg)
                        {
                            // 记录失败消息
                            msgN.result = MsgNode.Result.fail;
                            callbackMsgNode.add(msgN);
                        }
                    }
                    // 进度回调
                    this.callback(McsEvent.progress, result.mcsError, result.mcsDesc, getMcsParam());
                    sendSingleAllRequest((String)invoker);

                }
                else
                {
                    // In a selective backup the failed nodes are rebuilt from the sent UniMsgs
                    // instead.
                    for (UniMsg umsg : uniMsgs)
                    {
                        // 记录失败消息
                        MsgNode tempNode = new MsgNode();
                        DBHandler.getInstance().uniMsg2MsgNode(umsg, tempNode);
                        tempNode.id = umsg.oID;
                        tempNode.result = MsgNode.Result.fail;
                        callbackMsgNode.add(tempNode);
                    }
                    // 进度回调
                    this.callback(McsEvent.progress, result.mcsError, result.mcsDesc, getMcsParam());
                    subReqList((String)invoker);
                    sendSingleBatchRequest((String)invoker);
                }
                break;
            default:
                // Other events are passed on and this worker is not advanced.
                callback(event, result.mcsError, result.mcsDesc, getMcsParam());
                Logger.e(TAG, "BackMsg NO care sate: invoker = " + invoker + " mcsError = " + result.mcsError
                        + " , mcsDec = " + result.mcsDesc);
                break;
        }
    }

    private int parseDataTransfer(Object invoker, McsRequest request, McsEvent event, McsParam param)
    {
        // Handles the answer to an attachment upload started in parseAddMsgRes; the MMS it belongs
        // to is still element 0 of the worker list. Unlike answers to the two request types, this
        // answer is counted here, and only for success and error, matching the count made before
        // the upload was sent.
        this.callbackMsgNode.clear();
        MsgNode msgNode = null;
        switch (event)
        {
            case success:
                initRetryTimes();
                ++backupMsgNumResp;
                ++successCounts;
                Logger.i(TAG, "BackupMsg upload mms ,and upload attachment successed." + invoker);
                // 进度回调
                msgNode = backupMap.get((String)invoker).get(0);
                msgNode.result = MsgNode.Result.success;
                break;
            case error:
                ++backupMsgNumResp;
                Logger.e(TAG, "BackupMsg parseDataTransfer error: invoker = " + invoker + ", result = " + result);
                // A state error is counted as answered but reported to no one, and the worker is
                // not advanced.
                if (result.mcsError == McsError.stateError)
                {
                    Logger.d(TAG, "parseDataTransfer McsError.stateError. No need to call back");
                    return 0;
                }
                Logger.i(TAG, "BackupMsg upload mms ,but upload attachment failed." + invoker);

                // When doNotRetry returns false the method returns without counting the MMS or
                // advancing the worker.
                if (doNotRetry(request, false))
                {
                    // 记录失败消息
                    failedCounts++;
                    msgNode = backupMap.get((String)invoker).get(0);
                    msgNode.result = MsgNode.Result.fail;
                }
                else
                {
                    return 0;
                }
                break;
            default:
                // Other events are passed on unchanged and the worker is not advanced.
                callback(event, this.result.mcsError, this.result.mcsDesc, getMcsParam());
                Logger.e(TAG, "BackMsg NO care sate: invoker = " + invoker + " mcsError = " + this.result.mcsError
                        + " , mcsDec = " + this.result.mcsDesc);
                return 0;
        }
        // Success and final failure both report the MMS in a progress event and move the worker
        // on.
        this.callbackMsgNode.add(msgNode);
        // 进度回调
        this.callback(McsEvent.progress, this.result.mcsError, this.result.mcsDesc, getMcsParam());
        nextGetUniMsgByID(invoker);
        return 0;
    }

    /**
     * Zeroes the sent and answered counts so that they start afresh when exec resends the workers'
     * requests.
     */
    private static void resetReqOrRespNum()
    {
        backupMsgNumReq = 0;
        backupMsgNumResp = 0;
    }

    /**
     * Starts every worker that still has messages first, so their sends are counted before workers
     * with empty lists call sendSingleBatchRequest, whose success event callback then holds back
     * while answers are outstanding.
     */
    private void sendMultBatchRequest()
    {
        for (String key : backupMap.keySet())
        {
            if (backupMap.get(key).size() > 0)
            {
                Logger.d(TAG, "BackupMsg backup:" + key);
                sendSingleBatchRequest(key);
            }
        }
        for (String key : backupMap.keySet())
        {
            if (backupMap.get(key).size() == 0)
            {
                sendSingleBatchRequest(key);
            }
        }
    }

    /**
     * Gives a full-backup worker its next unit of work. While SMS remain, it reads a page of up to
     * requestNum SMS from smsPos (type 1) and sends it as one batch; once the SMS are used up it
     * switches all workers to MMS (type 2), read one at a time. A worker with nothing left is
     * removed from msgTypeMap and raises success. Synchronized so concurrent workers advance the
     * shared positions without overlap.
     */
    private synchronized void sendSingleAllRequest(String key)
    {
        if (isBeginBackMMS)
        {
            if (mmsPos >= mmsAllNum)
            {
                msgTypeMap.remove(key);
                this.callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
                return;
            }
            sendSingleMms(key);
        }
        else
        {
            if (smsPos <= (smsAllNum - 1))
            {
                MsgNode[] smsArr = DBHandler.getInstance().getLimitMsg(1, smsPos, requestNum, locked);
                // An empty page still moves smsPos on by requestNum, so a gap cannot keep a worker
                // asking for the same offset. Example: smsPos 400 with 200 rows read gives 600.
                int end = smsPos + (smsArr.length == 0 ? (requestNum) : (smsArr.length));
                Logger.d(TAG, "BackupMsg sms is beginning the " + smsPos + " - " + end);
                smsPos = end;
                subSendSms(key, Arrays.asList(smsArr));
                // The page is kept in backupMap so that an error answer can report its nodes as
                // failed.
                backupMap.put(key, Arrays.asList(smsArr));
            }
            else
            {
                if (isIgnoreMMS)
                {
                    msgTypeMap.remove(key);
                    this.callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
                    return;
                }
                // The first worker to find no SMS left switches the phase for every worker.
                isBeginBackMMS = true;
                sendSingleMms(key);
            }
        }
    }

    /**
     * Sends the head of a selective worker list. If the list starts with SMS, up to requestNum of
     * them go in one batch, cut short before the first MMS; if it starts with an MMS, that one MMS
     * goes. The list is trimmed only after the answer, by subReqList or nextGetUniMsgByID.
     */
    private void sendSingleBatchRequest(String key)
    {
        List<MsgNode> msgList = backupMap.get(key);
        if (msgList.size() > 0)
        {
            if (MsgType.sms == msgList.get(0).msgType)
            {
                // num is the index of the last message that fits in one batch: 149 for 150
                // messages with requestNum 200, and 199 for 500 messages.
                int num = requestNum > msgList.size() ? (msgList.size() - 1) : (requestNum - 1);
                // If that message is not an SMS, the batch would cross from SMS into MMS, so only
                // the leading SMS are sent.
                if (MsgType.sms != msgList.get(num).msgType)
                {
                    // 临界点特殊处理
                    List<MsgNode> templist = new ArrayList<MsgNode>();
                    for (MsgNode msg : msgList)
                    {
                        if (MsgType.mms == msg.msgType)
                        {
                            break;
                        }
                        templist.add(msg);
                    }
                    subSendSms(key, templist);
                }
                else
                {
                    subSendSms(key, msgList.subList(0, num + 1));
                }
            }
            else
            {
                subSendMms(key, msgList.get(0));
            }
        }
        else
        {
            // An empty list means this worker is done; success is raised, and callback holds it
            // back while other requests are outstanding.
            this.callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
            return;
        }
    }

    /**
     * Reads one MMS at mmsPos and sends it; mmsPos is advanced before the check so that an
     * unreadable row is skipped rather than read again.
     */
    private void sendSingleMms(String key)
    {
        MsgNode[] mmsArr = DBHandler.getInstance().getLimitMsg(2, mmsPos, 1, locked);
        ++mmsPos;
        if (null == mmsArr || !(mmsArr.length > 0))
        {
            // A failed read before the end goes back through sendSingleAllRequest to try the next
            // position; at the end the worker is finished.
            if (mmsPos < mmsAllNum)
            {
                Logger.e(TAG, "BackupMsg read mms failed." + mmsPos);
                sendSingleAllRequest(key);
            }
            else
            {
                msgTypeMap.remove(key);
                this.callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
            }
        }
        else
        {
            backupMap.put(key, Arrays.asList(mmsArr));
            subSendMms(key, mmsArr[0]);
            Logger.d(TAG, "BackupMsg mms is beginning the " + mmsPos);
        }
    }

    /**
     * Removes the batch just answered from a selective worker list, working out its size the same
     * way sendSingleBatchRequest did. Example: 150 SMS then 3 MMS with requestNum 200: index 152
     * is an MMS, so index becomes 149 and the list keeps the 3 MMS.
     */
    private void subReqList(String key)
    {
        List<MsgNode> msgList = backupMap.get(key);
        // An already empty list raises success only when every worker list is empty.
        if (!(msgList.size() >= 1))
        {
            // 判断消息数组是否全空
            boolean flag = true;
            for (String otherKey : backupMap.keySet())
            {
                if (backupMap.get(otherKey).size() > 0)
                {
                    // 还有未完成
                    flag = false;
                    break;
                }
            }
            if (flag)
            {
                // 已经完成
                this.callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
            }
            return;
        }

        int index = (requestNum > msgList.size() ? msgList.size() : requestNum) - 1;
        if (MsgType.mms == msgList.get(index).msgType)
        {
            int i = 0;
            for (MsgNode msg : msgList)
            {
                if (MsgType.mms != msg.msgType)
                {
                    i++;
                }
                else
                {
                    break;
                }
            }
            index = (i - 1);
        }
        // The remainder is a subList view of the current list; when nothing is left, an empty list
        // replaces it.
        if (msgList.size() > (index + 1))
        {
            List<MsgNode> tempList = msgList.subList(index + 1, msgList.size());
            backupMap.put(key, tempList);
        }
        else
        {
            backupMap.put(key, new ArrayList<MsgNode>());
        }
    }

    /**
     * Loads one MMS and its attachment into the worker's reusable AddMsg request and records "mms"
     * for that worker in msgTypeMap, so that exec can resend it on resume. When the operation is
     * not running, the request stays prepared but unsent and uncounted.
     */
    private void subSendMms(String key, MsgNode msg)
    {

        UniMsg u = new UniMsg();
        AddMsgReq mmsreq = new AddMsgReq();
        DBHandler.getInstance().msgNode2UniMsg(msg, u, true);
        mmsreq.uniMsg = u;
        mmsreq.usrType = 0;
        ((AddMsg)reqMapMsg.get(key)).attachment = msg.attachment;
        ((AddMsg)reqMapMsg.get(key)).input = mmsreq;
        reqMapMsg.get(key).init(key, this);
        msgTypeMap.put(key, "mms");

        if (status != McsStatus.running)
        {
            Logger.i(TAG, "getUniMsg : the status is " + status);
            return;
        }

        ++backupMsgNumReq;
        reqMapMsg.get(key).send();
    }

    /**
     * Converts the batch into UniMsgs for the worker's reusable AddMultiMsg request, marks the
     * worker as "sms", and sends it only while running, counting it as a sent request. The
     * conversion passes false where subSendMms passes true.
     */
    private void subSendSms(String key, List<MsgNode> msglist)
    {
        AddMultiMsgReq multmsgreq = new AddMultiMsgReq();
        UniMsg[] u = new UniMsg[msglist.size()];
        for (int i = 0; i < msglist.size(); i++)
        {
            u[i] = new UniMsg();
            DBHandler.getInstance().msgNode2UniMsg(msglist.get(i), u[i], false);
        }
        multmsgreq.uniMsgs = u;
        multmsgreq.usrType = 0;

        ((AddMultiMsg)reqMapMultMsg.get(key)).input = multmsgreq;
        reqMapMultMsg.get(key).init(key, this);
        msgTypeMap.put(key, "sms");

        if (status != McsStatus.running)
        {
            Logger.i(TAG, "getUniMsg : the status is " + status);
            return;
        }

        ++backupMsgNumReq;
        reqMapMultMsg.get(key).send();
    }

    @Override
    protected void callback(McsEvent event, McsError mcsError, String mcsDec, McsParam param)
    {
        Logger.i(TAG, "backupMsgNumReq = " + backupMsgNumReq + ", backupMsgNumResp = " + backupMsgNumResp
                + ", mcsEvent = " + event + ", mcsError = " + mcsError);
        // Errors other than state errors are stored in result so that later events carry them;
        // state errors are dropped entirely.
        if (event == McsEvent.error)
        {
            Logger.e(TAG, "BackupMsg error: invoker = " + mInvoker + ", mcsError = " + mcsError + ", mcsDec = "
                    + mcsDec);
            if (mcsError == McsError.stateError)
            {
                Logger.e(TAG, "stateError no need to callback");
                return;
            }
            else
            {
                result.mcsError = mcsError;
                result.mcsDesc = mcsDec;
            }
        }
        if (event == McsEvent.success)
        {
            // Success is held back while sent requests outnumber answers; each worker raises
            // success when it is done, so only the last one to finish reaches the listener.
            // Example: one worker has 5 sent and 5 answered while the other has 4 sent and 3
            // answered; 9 > 8, so the first success is dropped.
            if (backupMsgNumReq > backupMsgNumResp)
            {
                return;
            }
        }
        // After cancel nothing reaches the listener; the nodes reported are whatever the last
        // parser put in callbackMsgNode.
        if (msgCallback != null && !isCancel)
        {
            Logger.d(TAG, "callback[ this.mInvoke= " + mInvoker + ", mcsEvent = " + event + "]");
            msgCallback.msgCallback(mInvoker, this, event, param,
                    callbackMsgNode.toArray(new MsgNode[callbackMsgNode.size()]));
        }

        // Success ends the run: status becomes succeed and the inputs are cleared.
        if (McsEvent.success == event)
        {
            Logger.d(TAG, "BackupMsg callback succ.");
            status = McsStatus.succeed;
            cleanParam();
        }
    }

    /**
     * Stops the run unless preCancel refuses. The canceled event is sent before isCancel is set so
     * that the listener still receives it; then the counts are zeroed, each worker's two requests
     * are cancelled and the inputs are cleared.
     */
    @Override
    public void cancel()
    {
        Logger.d(TAG, "BackupMsg cancel BEGIN");
        if (!preCancel())
        {
            return;
        }
        this.callback(McsEvent.canceled, result.mcsError, result.mcsDesc, getMcsParam());
        isCancel = true;
        backupMsgNumReq = 0;
        backupMsgNumResp = 0;
        Logger.d(TAG, "BackupMsg cancel threadNum : " + threadNum);
        for (int i = 0; i < threadNum; i++)
        {
            Logger.d(TAG, "BackupMsg cancel begin cancel :msg" + i);
            if (null != reqMapMsg.get("msg" + i))
            {
                reqMapMsg.get("msg" + i).cancel();
            }
            if (null != reqMapMultMsg.get("msg" + i))
            {
                reqMapMultMsg.get("msg" + i).cancel();
            }
            Logger.d(TAG, "BackupMsg cancel end cancel :msg" + i);
        }
        cleanParam();
    }

    /**
     * Starts or resumes the backup; with no inputs and no full backup it returns without any
     * callback.
     */
    @Override
    public void exec()
    {
        if (msgNodes == null && sessionIDs == null && this.isBackupAll == false)
        {
            Logger.d(TAG, "RestoreMsg msgNodes is null and sessionIDs is null and isBackupAll is false, "
                    + "so no msg need to deal with.");
            return;
        }
        this.callback(McsEvent.started, result.mcsError, result.mcsDesc, getMcsParam());
        this.isCancel = false;
        // Resuming from paused or pending: a full backup resends, for each worker still listed in
        // msgTypeMap, the request it last prepared, counting each as sent; a selective backup
        // restarts from backupMap, whose head batches are removed only once they are answered.
        if (status == McsStatus.paused || status == McsStatus.pendding)
        {
            status = McsStatus.running;
            if (isBackupAll)
            {
                for (int i = 0; i < threadNum; i++)
                {
                    McsRequest smr = null;
                    if ("sms".equals(msgTypeMap.get("msg" + i)))
                    {
                        smr = reqMapMultMsg.get("msg" + i);
                    }
                    else if ("mms".equals(msgTypeMap.get("msg" + i)))
                    {
                        smr = reqMapMsg.get("msg" + i);
                    }
                    if (null != smr)
                    {
                        ++backupMsgNumReq;
                        smr.init("msg" + i, this);
                        smr.send();
                    }
                    Logger.d(TAG, "BackupMsg thread:msg" + i);
                }
            }
            else
            {
                sendMultBatchRequest();
            }
        }
        else
        {
            if (!preExec())
            {
                return;
            }
            // A fresh full backup counts the SMS and, unless MMS are ignored, the MMS, then starts
            // every worker; each takes its own page from the shared positions.
            if (this.isBackupAll)
            {
                smsAllNum = DBHandler.getInstance().getTotalCount(1, locked);
                Logger.d(TAG, "BackupMsg is backing all,and the num of sms is :" + smsAllNum + " locked:" + locked);
                if (!isIgnoreMMS)
                {
                    mmsAllNum = DBHandler.getInstance().getTotalCount(2, locked);
                    Logger.d(TAG, "BackupMsg is backing all, and the num of mms is: " + mmsAllNum + " locked:"
                            + locked);
                }
                msgCount = smsAllNum + mmsAllNum;
                Logger.d(TAG, "BackupMsg is backing all,and the num of msg is :" + msgCount + " locked:" + locked);
                if (msgCount >= 1)
                {
                    for (int i = 0; i < threadNum; i++)
                    {
                        sendSingleAllRequest("msg" + i);

                        Logger.d(TAG, "BackupMsg thread:msg" + i);
                    }
                    return;
                }
            }
            else
            {
                // A selective backup loads the session messages, including MMS unless they are
                // ignored, and splits everything across the workers.
                if (sessionIDs != null)
                {
                    msgSessNodes = DBHandler.getInstance().getMsgBySession(sessionIDs, !isIgnoreMMS, locked);
                }
                divideMsg();
                if (msgCount >= 1)
                {
                    sendMultBatchRequest();
                    return;
                }
            }
            // Reached when there is nothing to send, so success is raised at once.
            this.callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
        }
    }

    /**
     * Moves to pending through the base class and refreshes the network monitor once; a second
     * hangup while already pending does nothing.
     */
    @Override
    public void hangup()
    {
        if (status != McsStatus.pendding)
        {
            Logger.d(TAG, "BackupMsg status turn to pendding.");
            super.hangup();
            NetMonitor.refresh(true);
        }
        else
        {
            Logger.d(TAG, "BackupMsg current status is pendding, donot callback again.");
        }
    }

    /**
     * Prepares a new run and must precede exec; it does nothing if preInit refuses.
     */
    @SuppressLint("UseValueOf")
    public void init(Object invoker, MsgNode[] msgNodes, String[] sessionIDs, MsgCallback msgCallback)
    {
        if (!preInit())
        {
            return;
        }
        this.mInvoker = invoker;
        this.msgCallback = msgCallback;
        this.msgNodes = msgNodes;
        this.sessionIDs = sessionIDs;
        this.status = McsStatus.waitting;
        this.isBeginBackMMS = false;
        this.callbackMsgNode.clear();
        this.msgSessNodes = null;
        this.backupMap.clear();
        this.smsPos = 0;
        this.mmsPos = 0;
        this.msgCount = 0;
        this.skipCounts = 0;
        this.successCounts = 0;
        this.failedCounts = 0;
        this.duplicateCounts = 0;
        this.backupMsgNumReq = 0;
        this.backupMsgNumResp = 0;
        this.requestNum = 200;
        this.smsAllNum = 0;
        this.mmsAllNum = 0;
        this.isCancel = false;
        // -----读取配置项
        if (McsConfig.get("HiCloudMsgBackupThreads") != null)
        {
            // The thread count and batch size come from config as decimal strings; a non-numeric
            // value makes Integer.parseInt throw.
            threadNum = Integer.parseInt(McsConfig.get("HiCloudMsgBackupThreads"));
        }
        Logger.d(TAG, "BackupMsg using num of thread is :" + threadNum);
        if (McsConfig.get("SmsBackupBatchCount") != null)
        {
            int count = Integer.parseInt(McsConfig.get("SmsBackupBatchCount"));
            // The batch size is capped at 200, so a configured 500 becomes 200.
            this.requestNum = count > 200 ? 200 : count;
        }
        Logger.d(TAG, "BackupMsg the num of a request is :" + requestNum);
        // Any value other than true, in any letter case, leaves MMS included.
        this.isIgnoreMMS = Boolean.valueOf(McsConfig.get("HiCloud_Msg_IgnorMMS") == null ? "false" : McsConfig
                .get("HiCloud_Msg_IgnorMMS"));
        Logger.d(TAG, "BackupMsg backup is Ignoreing MMS :" + isIgnoreMMS);
        initRetryTimes();
        // With neither nodes nor sessions, the whole database is backed up.
        if (msgNodes == null && sessionIDs == null)
        {
            this.isBackupAll = true;
            Logger.d(TAG, "BackupMsg the type of backupping is full back up.");
        }
        else
        {
            this.isBackupAll = false;
            Logger.d(TAG, "BackupMsg the type of backupping is user deliver.");
        }
        // 初始化线程中用到的请求对象
        for (int i = 0; i < threadNum; i++)
        {
            // Keys msg0 to msgN-1 name the workers throughout; each worker starts marked as "sms".
            AddMultiMsg multMsgRequest = new AddMultiMsg("msg" + i, this);
            reqMapMultMsg.put("msg" + i, multMsgRequest);
            AddMsg addMsgRequest = new AddMsg("msg" + i, this);
            reqMapMsg.put("msg" + i, addMsgRequest);
            msgTypeMap.put("msg" + i, "sms");
        }
        // -----init param
        locked = "";
    }

    /**
     * Receives every answer for the worker requests and uploads; synchronized so that answers from
     * different workers are handled one at a time.
     */
    @Override
    public synchronized int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param)
    {
        // While pending, answers are counted and then discarded, and the worker is not advanced.
        if (McsStatus.pendding == status)
        {
            ++backupMsgNumResp;
            Logger.i(TAG, "restoreMsg status is pendding, no need to call back");
            return 0;
        }
        if (event == McsEvent.pendding)
        {
            this.callback(event, result.mcsError, result.mcsDesc, null);
            return 0;
        }

        // get result from request
        result = request.result;
        // result is taken from the answering request first so that the parsers and callback report
        // its error; answers to requests are counted here, and answers to uploads inside
        // parseDataTransfer.
        if (request instanceof AddMultiMsg)
        {
            ++backupMsgNumResp;
            parseAddMultiMsgProg(invoker, request, event, ((AddMultiMsg)request).output);
        }
        else if (request instanceof AddMsg)
        {
            ++backupMsgNumResp;
            parseAddMsgRes(invoker, request, event, ((AddMsg)request).output);
        }
        else if (request instanceof DataTransfer)
        {
            parseDataTransfer(invoker, request, event, param);
        }
        // After pause or cancel the counts restart from zero.
        if (event == McsEvent.paused
                || event == McsEvent.canceled)
        {
            backupMsgNumReq = 0;
            backupMsgNumResp = 0;
        }

        return 0;
    }

    /*
     * (non-Javadoc)
     * @see com.huawei.mcs.base.operation.McsOperation#option(java.util.Map)
     */
    @Override
    public void option(Map<String, String> option)
    {
        // Reads only the locked key, and like init it needs preInit to pass; because init resets
        // locked, option takes effect only when called after init.
        if (!preInit())
        {
            Logger.i(TAG, "do backupMsg option failed , curStatus is " + status);
            return;
        }
        if (option != null && !option.isEmpty())
        {
            if (option.containsKey("locked"))
            {
                locked = option.get("locked");
            }
        }
    }

    /**
     * Cancels each worker's two requests, zeroes the counts and reports paused; exec later resumes
     * from msgTypeMap or backupMap.
     */
    @Override
    public void pause()
    {
        if (!prePause())
        {
            return;
        }
        for (int i = 0; i < threadNum; i++)
        {
            reqMapMsg.get("msg" + i).cancel();
            reqMapMultMsg.get("msg" + i).cancel();
        }
        this.resetReqOrRespNum();
        this.callback(McsEvent.paused, result.mcsError, result.mcsDesc, getMcsParam());
    }
}
