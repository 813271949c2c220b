/*
 * Moves the folders in moveSrcCatalogIDList and the files in moveSrcContentIDList into
 * moveDestCatalogID inside group groupID, for the account in accountInfo.
 */
package com.chinamobile.mcloud.sdk.base.data.moveGroupContentCatalog;

import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;

import java.util.List;

/** JSON body of ISBO moveGroupContentCatalog. */
public class McsMoveGroupContentCatalogReq {
    public McsAccountInfo accountInfo;
    public String groupID;
    public List<String> moveSrcCatalogIDList;
    public List<String> moveSrcContentIDList;
    public String moveDestCatalogID;
}
