package com.huawei.mcs.cloud.trans.base.db.model;

/**
 * An upload task the server knows (table HiCloudSdkUploadTask): kept to resume it, or to drop it on
 * the server (state 10000) once it is cancelled or expired (clearTime).
 */
public class HiCloudSdkUploadTaskModel
{
    public String taskID;

    public String contentID;

    public String contentName;

    public String contentSuffix;

    public int type;

    public int state;

    public String localPath;

    public String remotePath;

    public String remoteURL;

    public String parentCatalogID;

    public long size;

    public String etag;

    public String fileVersion;

    public String digest;

    public String createTime;

    public String clearTime;
}
