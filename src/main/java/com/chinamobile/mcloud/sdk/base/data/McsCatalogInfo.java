/*
 * Simple XML reads a catalogInfo element into these fields; strict = false skips elements that
 * aren't listed, and a field left absent in the reply stays null.
 */
package com.chinamobile.mcloud.sdk.base.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/** A folder of the cloud, as the servers describe it. */
@Root(name = "catalogInfo", strict = false)
public class McsCatalogInfo implements Serializable {
    @Element(required = false)
    public String catalogID;
    @Element(required = false)
    public String catalogName;
    @Element(required = false)
    public String parentCatalogID;
    @Element(required = false)
    public String path;
    @Element(required = false)
    public String updateTime;
}
