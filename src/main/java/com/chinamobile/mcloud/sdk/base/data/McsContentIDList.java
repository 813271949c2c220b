package com.chinamobile.mcloud.sdk.base.data;

import java.util.List;

/** File ids of a request, with their count. */
public class McsContentIDList {
    public int length;
    public List<String> contentIDList;
}
