package com.huawei.mcs.cloud.trans.data;

/**
 * An unfinished upload task asked about by syncUploadTaskInfo.
 */
public class LiteTaskInfo
{
    public String taskID;

    public String contentID;

    public String path;
}
