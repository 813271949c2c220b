package com.huawei.mcs.cloud.trans.base.db.model;

/**
 * A row of the transfer list (table HiCloudSdkTransList). Reserver2 holds whether the task may
 * use the cellular network.
 */
public class HiCloudSdkTransListModel
{
    public String transID;

    public int transType;

    public int state;

    public String localPath;

    public String remotePath;

    public String contentID;

    public String contentName;

    public String parentCatalogID;

    public String url;

    public long size;

    public long completeSize;

    public long orderNum;

    public String batchID;

    public int mode;

    public String Reserver2;
}
