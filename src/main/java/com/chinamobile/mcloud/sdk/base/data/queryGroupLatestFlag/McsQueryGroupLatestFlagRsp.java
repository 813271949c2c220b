package com.chinamobile.mcloud.sdk.base.data.queryGroupLatestFlag;

/** JSON reply of ISBO queryGroupLatestFlag: whether a share group has news unread. */
public class McsQueryGroupLatestFlagRsp {
    public String latestFlag;
}
