package com.chinamobile.mcloud.sdk.base.data;

/** The latest change in a share group: when (ms) and how many files it added. */
public class McsUserLatestDynamicInfo {
    public String createTime;
    public String contentAmount;
}
