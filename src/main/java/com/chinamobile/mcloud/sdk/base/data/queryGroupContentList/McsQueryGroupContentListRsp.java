package com.chinamobile.mcloud.sdk.base.data.queryGroupContentList;

import com.chinamobile.mcloud.sdk.base.data.McsSGCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.McsSGContentInfo;

import java.util.List;

/** JSON reply of ISBO queryGroupContentList. */
public class McsQueryGroupContentListRsp {
    public GroupContentResult getGroupContentResult;

    /** The folders and files of the page. */
    public static class GroupContentResult {
        public List<McsSGCatalogInfo> catalogList;
        public List<McsSGContentInfo> contentList;
    }
}
