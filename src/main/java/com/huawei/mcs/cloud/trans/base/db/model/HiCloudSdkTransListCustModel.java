package com.huawei.mcs.cloud.trans.base.db.model;

/**
 * What the app adds to a transfer (table HiCloudSdkTransListCust): the batch and, in reserver2,
 * the event id.
 */
public class HiCloudSdkTransListCustModel
{
    public String transID;

    public String contentID;

    public String batchID;

    public String reserver2;
}
