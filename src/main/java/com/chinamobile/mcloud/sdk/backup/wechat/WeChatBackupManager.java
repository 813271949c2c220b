package com.chinamobile.mcloud.sdk.backup.wechat;

import android.content.Context;

import com.chinamobile.mcloud.sdk.backup.util.ConfigUtil;
import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.trans.node.TransNode;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Runs the WeChat file backup: the files read last, of the kinds chosen, go to the personal cloud
 * as WeChat uploads, one at a time (over mobile data only when allowed); the run's state is kept
 * in WeChatBackupStatusManager.
 */
public class WeChatBackupManager {
    /** Personal cloud root, as a folder path the uploads resolve. */
    private static final String ROOT = "00019700101000000001/";
    private static final WeChatBackupManager INSTANCE = new WeChatBackupManager();
    private boolean initialized;
    private int left;
    private int done;

    public static WeChatBackupManager getInstance() {
        return INSTANCE;
    }

    private static Context context() {
        return CloudSdkApplication.getInstance().getGlobalContext();
    }

    /** Backs up the files read last, of every kind the settings choose. */
    public synchronized void start() {
        Context c = context();
        List<FileNode.Type> types = new ArrayList<>();
        if (WeChatBackupConfig.hasBackupImageFileType(c)) {
            types.add(FileNode.Type.photo);
        }
        if (WeChatBackupConfig.hasBackupVideoFileType(c)) {
            types.add(FileNode.Type.video);
        }
        if (WeChatBackupConfig.hasBackupDocFileType(c)) {
            types.add(FileNode.Type.document);
        }
        if (WeChatBackupConfig.hasBackupOtherFileType(c)) {
            types.add(FileNode.Type.all);
        }
        queue(types);
    }

    /** A kind turned on while auto backup runs: its files join the run. */
    public synchronized void addBackupByTypes(List<FileNode.Type> types) {
        if (WeChatBackupConfig.hasOpenAutoBackup(context())) {
            queue(types);
        }
    }

    /** A kind turned off: its files leave the run. */
    public synchronized void removeBackupByTypes(List<FileNode.Type> types) {
        WechatBackupTask.getInstance().filterTaskByTypes(types);
    }

    /** The network rule changed: the uploads go on where they now may. */
    public synchronized void handleBackupByCondition() {
        boolean cellular = !ConfigUtil.getWeChatBackupOnlyWifiSet(context());
        for (TransNode node : WechatBackupTask.getInstance().getCurTaskLst()) {
            node.isAllowCellular = cellular;
        }
        if (initialized && WeChatBackupConfig.hasOpenAutoBackup(context())) {
            WechatBackupTask.getInstance().exec();
        }
    }

    /** Auto backup closed: the run ends. */
    public synchronized void stop() {
        WechatBackupTask.getInstance().cancel();
        left = 0;
        WeChatBackupStatusManager.getInstance().setRemainUnBackupCount(0);
        WeChatBackupStatusManager.getInstance().setBackupStatus(0);
    }

    private void queue(List<FileNode.Type> types) {
        List<FileNode> files = new ArrayList<>();
        boolean cellular = !ConfigUtil.getWeChatBackupOnlyWifiSet(context());
        for (FileNode file : WechatLocalFileFilterUtils.localFiles) {
            if (types.contains(file.type)) {
                file.parentID = ROOT;
                file.isAllowCellular = cellular;
                files.add(file);
            }
        }
        UserInfo user = CloudSdkAccountManager.getUserInfo();
        McsConfig.setString(McsConfig.USER_ACCOUNT, user.getAccount());
        McsConfig.setString(McsConfig.USER_TOKEN, user.getToken());
        WechatBackupTask task = WechatBackupTask.getInstance();
        if (!initialized) {
            initialized = true;
            task.init(this, new WechatBackupCallback(context()));
        }
        task.addTasks(files.toArray(new FileNode[0]), null, TransNode.Type.weChatUpload, null, UUID.randomUUID().toString());
        if (left == 0) {
            done = 0;
        }
        left += files.size();
        WeChatBackupStatusManager.getInstance().setRemainUnBackupCount(left);
        WeChatBackupStatusManager.getInstance().setBackupStatus(left == 0 ? 4 : 2);
        task.exec();
    }

    /** Stops the run: 1 waits for Wi-Fi, 2 for a network, 3 the cloud is full. */
    public synchronized void pause(int reason) {
        WechatBackupTask.getInstance().pause();
        WeChatBackupStatusManager.getInstance().setBackupPauseInfo(reason == 1 ? "等待WLAN网络时备份"
                : reason == 2 ? "网络不可用，备份已暂停" : "云空间不足，备份已暂停");
        WeChatBackupStatusManager.getInstance().setBackupStatus(3);
    }

    public void updateProgress(TransNode node, float progress) {
        WeChatBackupStatusManager.getInstance().setBackupStatus(2);
    }

    public synchronized void updateSuccess(TransNode node) {
        done++;
        finishOne();
    }

    public synchronized void updateFail(TransNode node) {
        finishOne();
    }

    private void finishOne() {
        left = Math.max(0, left - 1);
        WeChatBackupStatusManager.getInstance().setRemainUnBackupCount(left);
        if (left == 0) {
            WeChatBackupConfig.setBackupSucceedInfo(context(), "已备份" + done + "个微信文件");
            WeChatBackupStatusManager.getInstance().setBackupStatus(4);
        }
    }
}
