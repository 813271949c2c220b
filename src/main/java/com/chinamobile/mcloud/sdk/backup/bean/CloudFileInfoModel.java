package com.chinamobile.mcloud.sdk.backup.bean;

/** A folder or file of the personal cloud as the backup module keeps it. */
public class CloudFileInfoModel {
    private String name;
    private String fileID;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }
}
