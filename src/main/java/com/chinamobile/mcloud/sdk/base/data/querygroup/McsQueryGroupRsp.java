package com.chinamobile.mcloud.sdk.base.data.querygroup;

import com.chinamobile.mcloud.sdk.base.data.McsShareGroup;

import java.util.List;

/** JSON reply of ISBO queryGroup: the account's share groups. */
public class McsQueryGroupRsp {
    public int totalAmount;
    public List<McsShareGroup> groupList;
}
