package com.chinamobile.mcloud.sdk.base.data;

import java.util.List;

/** Folder ids of a request, with their count. */
public class McsCatalogIDList {
    public int length;
    public List<String> catalogIDList;
}
