package com.chinamobile.mcloud.sdk.backup.wechat;

/**
 * State of the WeChat backup run: 1 scanning, 2 backing up, 3 paused for a reason, 4 nothing to
 * back up; with the files still left and why a run paused.
 */
public class WeChatBackupStatusManager {
    private static final WeChatBackupStatusManager INSTANCE = new WeChatBackupStatusManager();
    private volatile int backupStatus;
    private volatile int remainUnBackupCount;
    private volatile String backupPauseInfo = "";

    public static WeChatBackupStatusManager getInstance() {
        return INSTANCE;
    }

    public int getBackupStatus() {
        return backupStatus;
    }

    public void setBackupStatus(int status) {
        backupStatus = status;
    }

    public int getRemainUnBackupCount() {
        return remainUnBackupCount;
    }

    void setRemainUnBackupCount(int count) {
        remainUnBackupCount = count;
    }

    public String getBackupPauseInfo() {
        return backupPauseInfo;
    }

    void setBackupPauseInfo(String info) {
        backupPauseInfo = info;
    }
}
