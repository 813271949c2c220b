package com.chinamobile.mcloud.sdk.base.data.fmaliy.queryfamilycloud;

/** JSON reply of the family clouds the account belongs to. */
public class QueryFamilyCloudRsp {
    public int totalCount;
}
