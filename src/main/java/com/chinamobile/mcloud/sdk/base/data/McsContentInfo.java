/*
 * Simple XML reads a contentInfo element into these fields; elements that aren't listed are
 * skipped, and an absent element leaves its field at its default (null for strings, 0 for the size
 * and type). McsSGContentInfo inherits the same mapping.
 */
package com.chinamobile.mcloud.sdk.base.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/** A file of the cloud, as the servers describe it. */
@Root(name = "contentInfo", strict = false)
public class McsContentInfo implements Serializable {
    @Element(required = false)
    public String contentID;
    @Element(required = false)
    public String contentName;
    @Element(required = false)
    public String contentSuffix;
    @Element(required = false)
    public long contentSize;
    @Element(required = false)
    public int contentType;
    @Element(required = false)
    public String bigthumbnailURL;
    @Element(required = false)
    public String thumbnailURL;
    @Element(required = false)
    public String parentCatalogId;
    @Element(required = false)
    public String updateTime;
}
