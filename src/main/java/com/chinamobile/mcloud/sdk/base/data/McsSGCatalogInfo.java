package com.chinamobile.mcloud.sdk.base.data;

/** A folder of a share group. */
public class McsSGCatalogInfo extends McsCatalogInfo {
}
