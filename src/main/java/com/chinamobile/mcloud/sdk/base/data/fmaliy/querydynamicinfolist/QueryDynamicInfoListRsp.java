package com.chinamobile.mcloud.sdk.base.data.fmaliy.querydynamicinfolist;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.DynamicInfo;

import java.util.List;

/** JSON reply of the family cloud changes, newest first. */
public class QueryDynamicInfoListRsp {
    public int totalCount;
    public List<DynamicInfo> dynamicInfoList;
}
