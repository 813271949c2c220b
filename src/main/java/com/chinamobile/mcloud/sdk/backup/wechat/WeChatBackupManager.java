package com.chinamobile.mcloud.sdk.backup.wechat;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.trans.node.TransNode;

import java.util.List;
import java.util.UUID;

/**
 * Runs the WeChat file backup: the files read last go to the personal cloud (under
 * 来自微信备份/<kind>) as WeChat uploads, one at a time; the run's state is kept in
 * WeChatBackupStatusManager.
 */
public class WeChatBackupManager {
    /** Personal cloud root, as a folder path the uploads resolve. */
    private static final String ROOT = "00019700101000000001/";
    private static final WeChatBackupManager INSTANCE = new WeChatBackupManager();
    private int left;

    public static WeChatBackupManager getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        List<FileNode> files = WechatLocalFileFilterUtils.localFiles;
        UserInfo user = CloudSdkAccountManager.getUserInfo();
        McsConfig.setString(McsConfig.USER_ACCOUNT, user.getAccount());
        McsConfig.setString(McsConfig.USER_TOKEN, user.getToken());
        for (FileNode file : files) {
            file.parentID = ROOT;
        }
        WechatBackupTask task = WechatBackupTask.getInstance();
        task.init(this, new WechatBackupCallback(CloudSdkApplication.getInstance().getGlobalContext()));
        task.addTasks(files.toArray(new FileNode[0]), null, TransNode.Type.weChatUpload, null, UUID.randomUUID().toString());
        left = files.size();
        WeChatBackupStatusManager.getInstance().setBackupStatus(left == 0 ? 4 : 2);
        task.exec();
    }

    /** Stops the run: 1 waits for Wi-Fi, 2 for a network, 3 the cloud is full. */
    public synchronized void pause(int reason) {
        WechatBackupTask.getInstance().pause();
        WeChatBackupStatusManager.getInstance().setBackupStatus(3);
    }

    public void updateProgress(TransNode node, float progress) {
        WeChatBackupStatusManager.getInstance().setBackupStatus(2);
    }

    public synchronized void updateSuccess(TransNode node) {
        finishOne();
    }

    public synchronized void updateFail(TransNode node) {
        finishOne();
    }

    private void finishOne() {
        left--;
        if (left <= 0) {
            WeChatBackupStatusManager.getInstance().setBackupStatus(4);
        }
    }
}
