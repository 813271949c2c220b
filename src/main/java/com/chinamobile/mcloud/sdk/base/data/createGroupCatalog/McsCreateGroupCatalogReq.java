/*
 * Holds the new folder's name and its place in group groupID (parentCatalogID and path), for the
 * account in accountInfo.
 */
package com.chinamobile.mcloud.sdk.base.data.createGroupCatalog;

import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;

/** JSON body of ISBO createGroupCatalog. */
public class McsCreateGroupCatalogReq {
    public McsAccountInfo accountInfo;
    public String groupID;
    public String catalogName;
    public String parentCatalogID;
    public String path;
}
