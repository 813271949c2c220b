package com.chinamobile.mcloud.sdk.base.data;

/** A share group the account belongs to. */
public class McsShareGroup {
    public String groupID;
    public String groupName;
    public McsUserLatestDynamicInfo userLatestDynamicInfo;
}
