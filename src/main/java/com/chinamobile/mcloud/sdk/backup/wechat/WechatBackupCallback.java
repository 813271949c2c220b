/*
 * Receives upload events from the mcs transfer layer for a WeChat backup and passes them on to the
 * WeChatBackupManager singleton as progress, success and failure updates and as pauses. Only the
 * first node of each callback is looked at. Error events are reported through CrashReportUtil and
 * recorded as failures, except mcsCode 9424, which shows a cloud-space toast and pauses the
 * manager without recording a failure. The isPendding flag is the only state kept across
 * callbacks, and transCallback returns 0 on every path, swallowing exceptions.
 */
package com.chinamobile.mcloud.sdk.backup.wechat;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.backup.R;
import com.chinamobile.mcloud.sdk.backup.util.ConfigUtil;
import com.chinamobile.mcloud.sdk.backup.util.LogUtil;
import com.chinamobile.mcloud.sdk.backup.util.MessageCenter;
import com.chinamobile.mcloud.sdk.backup.wechat.util.ToastUtil;
import com.chinamobile.mcloud.sdk.base.util.CrashReportUtil;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.util.StringUtils;

/**
 * 微信备份回调
 * 
 */
public class WechatBackupCallback implements TransCallback {

    /**
     * TAG
     */
    private static final String TAG = "WechatBackupCallback";

    /**
     * 是否正在等待wifi
     */
    private boolean isPendding = false;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 构造方法
     * 
     * @param context Context
     */
    public WechatBackupCallback(Context context) {
        // Used for the toast, the only-Wi-Fi setting and the stored-config lookups.
        this.context = context;
    }

    /**
     * getCurrentTransNode
     * 
     * @param nodes TransNode
     * @return TransNode
     */
    protected TransNode getCurrentTransNode(TransNode[] nodes) {
        // Gives null for a null or empty array, so every use of the result must null-check.
        if (nodes != null && nodes.length > 0) {
            return nodes[0];
        }
        return null;
    }

    /**
     * 获取当前传输进度
     * 
     * @param param McsParam
     * @return 当前传输进度
     */
    protected float getProgress(McsParam param) {
        float progress = 0;
        try {
            // Float division, e.g. 512 / 2048 = 0.25; a zero total gives Infinity or NaN rather
            // than throwing, while a null param or short array throws and leaves 0.
            progress = param.paramLong[0] / Float.valueOf(param.paramLong[1]);
        } catch (Exception e) {
            LogUtil.e(TAG, "message:" + e.getMessage());
        }
        return progress;
    }

    @Override
    public int transCallback(Object sender, McsOperation operation, McsEvent event, McsParam param, TransNode[] nodes) {
        // May be null; the switch branches guard against it.
        TransNode currentTransNode = getCurrentTransNode(nodes);
        try {
            switch (event) {
                case error:
                    LogUtil.e(TAG, "wechat backup transCallback Event :" + event + " nodes.result:"
                        + (currentTransNode != null && currentTransNode.result != null
                            ? currentTransNode.result.toString() : ""));
                    try {
                        // nodes[0] is read directly; a null or empty array throws here and is
                        // handled by the inner catch, after which updateFail still runs with a
                        // null node.
                        if (nodes[0].status != McsStatus.pendding) {
                            isPendding = false;
                        }
                        if (nodes[0].result != null) {
                            String mcsCode = nodes[0].result.mcsCode;
                            // An empty code or any code other than 9424 is reported and then
                            // recorded by updateFail below; a non-numeric code makes
                            // Integer.valueOf throw into the inner catch.
                            if (StringUtils.isEmpty(mcsCode) || (Integer.valueOf(mcsCode) != 9424)) {
                                // 9599 is reported with its description only; other codes carry
                                // both code and description.
                                if (currentTransNode.result != null
                                    && TextUtils.equals(currentTransNode.result.mcsCode, "9599")) {
                                    CrashReportUtil.postCatchedException(
                                        new IllegalStateException("微信备份上传失败，9599  mcsDesc："
                                            + currentTransNode.result.mcsDesc));
                                } else if (currentTransNode.result != null) {
                                    CrashReportUtil.postCatchedException(
                                        new IllegalStateException("微信备份上传失败，mcsCode：" + currentTransNode.result.mcsCode
                                            + "  mcsDesc：" + currentTransNode.result.mcsDesc));
                                }
                            } else {
                                ToastUtil.showDefaultToast(context,
                                    R.string.activity_display_basic_upload_fail_cloud_space);
                                // Pauses with argument 3 before reporting, then returns early.
                                WeChatBackupManager.getInstance().pause(3);
                                CrashReportUtil.postCatchedException(
                                    new IllegalStateException("微信备份上传失败，云盘空间不足，请扩容后重试"));
                                // Returning here skips updateFail, so a 9424 node is paused rather
                                // than marked failed.
                                return 0;
                            }
                        } else {
                            CrashReportUtil
                                .postCatchedException(new IllegalStateException("微信备份上传失败，nodes[0].result == null"));
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, "message:" + e.getMessage());
                        CrashReportUtil
                            .postCatchedException(new IllegalStateException("微信备份上传失败，message" + e.getMessage()));
                    }
                    // Reached for every error except 9424, including after an exception in the
                    // inner block.
                    WeChatBackupManager.getInstance().updateFail(currentTransNode);
                    break;
                case pendding:
                    // The flag makes repeated pendding events pause only once. The error, success
                    // and resumed branches clear it.
                    if (!isPendding) {
                        isPendding = true;
                        // The setting is read again on each new pending run: argument 1 when
                        // only-Wi-Fi is set, otherwise 2.
                        boolean onlyWifi = ConfigUtil.getWeChatBackupOnlyWifiSet(context);
                        WeChatBackupManager.getInstance()
                            .pause(onlyWifi ? 1 : 2);
                    }
                    break;
                case progress:
                    // Progress for paused or canceled nodes is not forwarded, so late progress
                    // events do not reach the manager after a pause or cancel.
                    if (currentTransNode != null && currentTransNode.status != McsStatus.paused
                        && currentTransNode.status != McsStatus.canceled) {
                        WeChatBackupManager.getInstance().updateProgress(currentTransNode, getProgress(param));
                    }
                    break;
                // Both start events are only logged; no manager call is made.
                case sub_started:
                case started:
                    LogUtil.i(TAG, "wechat backup transCallback sub_started :"
                        + (currentTransNode != null && currentTransNode.localPath != null
                            ? currentTransNode.localPath : ""));
                    break;
                case success:
                    LogUtil.i(TAG, "wechat backup transCallback success :"
                        + (currentTransNode != null && currentTransNode.localPath != null
                            ? currentTransNode.localPath : ""));
                    // Clears the flag so a later pending event pauses again.
                    isPendding = false;
                    WeChatBackupManager.getInstance().updateSuccess(currentTransNode);
                    break;
                // Paused and canceled are only logged; resumed also clears the pending flag.
                case paused:
                case resumed:
                case canceled:
                    LogUtil.i(TAG, "wechat backup transCallback " + event + " " + (currentTransNode != null
                            && currentTransNode.localPath != null ? currentTransNode.localPath : ""));
                    if (event == McsEvent.resumed) {
                        isPendding = false;
                    }
            }
        } catch (Exception e) {
            // Any exception, including from manager calls, is printed and swallowed; the callback
            // still returns 0.
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Posts a Message whose arg1 is 9424, the same code the error branch checks, through the
     * MessageCenter singleton.
     */
    private void sendNoSpaceMsg() {
        Message msg = new Message();
        msg.what = 570425372;
        msg.arg1 = 9424;
        MessageCenter.getInstance().sendMessage(msg);
    }

}
