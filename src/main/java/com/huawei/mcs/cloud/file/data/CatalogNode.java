/*
 * XML binding for one node of a catalog tree; childNodeList nests further catalogNode entries to
 * any depth, and a node without that element keeps the field null.
 */
package com.huawei.mcs.cloud.file.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

/**
 * A folder of a catalog tree with its sub-folders.
 */
@Root(name = "catalogNode", strict = false)
public class CatalogNode
{
    @Element(name = "catalogID", required = false)
    public String catalogID;

    @Element(name = "catalogName", required = false)
    public String catalogName;

    @Element(name = "dirEtag", required = false)
    public long dirEtag;

    @ElementArray(name = "childNodeList", entry = "catalogNode", required = false)
    public CatalogNode[] childNodeList;
}
