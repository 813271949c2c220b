package com.chinamobile.mcloud.sdk.base.data.fmaliy;

import java.io.Serializable;

/** A folder of a family cloud. */
public class CloudCatalogInfo implements Serializable {
    public String catalogID;
    public String catalogName;
    public String lastUpdateTime;
}
