package com.chinamobile.mcloud.sdk.common.data;

import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;

import java.io.Serializable;
import java.util.ArrayList;

/** Where picked files go: cloudType 0 personal cloud, 1 a share group, 2 a family cloud. */
public class UploadFileParam implements Serializable {
    public int cloudType;
    public String catalogId;
    public String catalogName;
    public String fullCatalogIdPath;
    public String groupId;
    public String groupName;
    public String cloudId;
    public String photoId;
    public String nickName;
    public ArrayList<McsCatalogInfo> catalogPathList;
}
