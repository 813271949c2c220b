package com.chinamobile.mcloud.sdk.base.data.createGroupCatalog;

/** JSON reply of ISBO createGroupCatalog: the folder made. */
public class McsCreateGroupCatalogRsp {
    public String catalogID;
}
