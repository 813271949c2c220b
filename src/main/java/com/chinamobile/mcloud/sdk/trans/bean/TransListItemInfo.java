/*
 * Holds one immutable row of the transfer list, built only through the three factories: a header
 * has both tasks null, and a task row has count 0 with exactly one task set. transferFinish tells
 * which group a header heads or a task belongs to.
 */
package com.chinamobile.mcloud.sdk.trans.bean;

import com.chinamobile.mcloud.sdk.trans.download.DownloadTask;
import com.chinamobile.mcloud.sdk.trans.upload.UploadTask;

/** A row of the transfer list: a group header ("in progress"/"finished", with its count) or a task. */
public class TransListItemInfo {
    private final boolean header;
    private final boolean transferFinish;
    private final int count;
    private final UploadTask uploadTask;
    private final DownloadTask downloadTask;

    private TransListItemInfo(boolean header, boolean finish, int count, UploadTask up, DownloadTask down) {
        this.header = header;
        this.transferFinish = finish;
        this.count = count;
        this.uploadTask = up;
        this.downloadTask = down;
    }

    /**
     * count is the number of tasks in the group this header heads.
     */
    public static TransListItemInfo header(boolean finish, int count) {
        return new TransListItemInfo(true, finish, count, null, null);
    }

    /**
     * The download task stays null, so callers must read getUploadTask, as clearFinished does on
     * the upload tab.
     */
    public static TransListItemInfo of(UploadTask task, boolean finish) {
        return new TransListItemInfo(false, finish, 0, task, null);
    }

    /**
     * The upload task stays null; read getDownloadTask.
     */
    public static TransListItemInfo of(DownloadTask task, boolean finish) {
        return new TransListItemInfo(false, finish, 0, null, task);
    }

    public boolean isHeader() {
        return header;
    }

    public boolean isTransferFinish() {
        return transferFinish;
    }

    public int getCount() {
        return count;
    }

    public UploadTask getUploadTask() {
        return uploadTask;
    }

    public DownloadTask getDownloadTask() {
        return downloadTask;
    }
}
