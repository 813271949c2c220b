package com.chinamobile.mcloud.sdk.base.data;

/** Which page of a list a request asks for. */
public class McsPageInfo {
    public int pageNum = 1;
    public int pageSize = 20;
}
