package com.chinamobile.mcloud.sdk.base.data.moveGroupContentCatalog;

/** JSON reply of ISBO moveGroupContentCatalog (its result only). */
public class McsMoveGroupContentCatalogRsp {
}
