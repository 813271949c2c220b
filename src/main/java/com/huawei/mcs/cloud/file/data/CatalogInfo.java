/*
 * XML binding for one folder record in server replies; strict=false skips unknown elements and
 * every element is optional, so a missing one leaves null for strings and 0 for numbers.
 * GetCatalogInfosOutput carries arrays of these, and the preset table stores their id and name.
 */
package com.huawei.mcs.cloud.file.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A cloud folder as the server describes it.
 */
@Root(name = "catalogInfo", strict = false)
public class CatalogInfo
{
    @Element(name = "catalogID", required = false)
    public String catalogID;

    @Element(name = "catalogName", required = false)
    public String catalogName;

    @Element(name = "parentCatalogID", required = false)
    public String parentCatalogID;

    @Element(name = "catalogLevel", required = false)
    public int catalogLevel;

    @Element(name = "catalogType", required = false)
    public int catalogType;

    /**
     * Arrives as a long, while the folder cache model keeps dirEtag as a String.
     */
    @Element(name = "dirEtag", required = false)
    public long dirEtag;

    @Element(name = "isFixedDir", required = false)
    public int isFixedDir;

    @Element(name = "createTime", required = false)
    public String createTime;

    @Element(name = "updateTime", required = false)
    public String updateTime;

    @Element(name = "moved", required = false)
    public int moved;

    @Element(name = "tombstoned", required = false)
    public int tombstoned;
}
