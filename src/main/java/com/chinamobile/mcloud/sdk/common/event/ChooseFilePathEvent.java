package com.chinamobile.mcloud.sdk.common.event;

import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;

import java.util.ArrayList;

/** Posted by the folder pickers: the folder chosen, its id path and the levels to it. */
public class ChooseFilePathEvent {
    public String categoryId;
    public String catalogName;
    public String catalogPathIdParam;
    public ArrayList<McsCatalogInfo> catalogPathList;
}
