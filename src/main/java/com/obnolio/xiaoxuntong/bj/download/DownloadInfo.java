/*
 * Plain holder for one download's record: its source address, the target file's name and path,
 * progress against total length, the resume and rename flags, and the last known HttpHandler
 * state, each reached through a getter and setter pair. id has no setter, so it is only ever
 * assigned from outside this class. Because handler is transient, Java serialization leaves it
 * out, and a deserialized copy has it null.
 */
package com.obnolio.xiaoxuntong.bj.download;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * One download kept by DownloadManager2 and stored through DbUtils (id is the row key; the
 * running handler is not stored).
 */
public class DownloadInfo {

    private long id;
    private transient HttpHandler<File> handler;
    /**
     * Starts null and stays null until setState is first called.
     */
    private HttpHandler.State state;
    private String downloadUrl;
    private String fileName;
    private String fileSavePath;
    /**
     * No setter checks this against fileLength, so a caller that works out a share such as 512 of
     * 2048 (a quarter) must guard against a fileLength of 0.
     */
    private long progress;
    private long fileLength;
    private boolean autoResume;
    private boolean autoRename;

    public long getId() {
        return id;
    }

    public HttpHandler<File> getHandler() {
        return handler;
    }

    public void setHandler(HttpHandler<File> handler) {
        this.handler = handler;
    }

    public HttpHandler.State getState() {
        return state;
    }

    public void setState(HttpHandler.State state) {
        this.state = state;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }
}
