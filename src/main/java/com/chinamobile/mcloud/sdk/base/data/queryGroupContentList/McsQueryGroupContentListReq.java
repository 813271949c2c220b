package com.chinamobile.mcloud.sdk.base.data.queryGroupContentList;

import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;

/** JSON body of ISBO queryGroupContentList: one page of a share-group folder. */
public class McsQueryGroupContentListReq {
    public String catalogID;
    public McsAccountInfo accountInfo;
    public String groupID;
    public int sortDirection;
    public int contentSortType;
    public int catalogType;
    public int filterType;
    public String path;
    public int startNumber;
    public int endNumber;
}
