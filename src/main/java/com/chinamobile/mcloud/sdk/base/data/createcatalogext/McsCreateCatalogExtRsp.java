/*
 * resultCode is the result root's attribute and stays -1 when the attribute is missing, so a reply
 * without it never reads as 0.
 */
package com.chinamobile.mcloud.sdk.base.data.createcatalogext;

import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** Reply of createCatalogExt: the folder made. */
@Root(name = "result", strict = false)
public class McsCreateCatalogExtRsp {
    @Attribute(required = false)
    public int resultCode = -1;
    @Element(required = false)
    public McsCatalogInfo catalogInfo;
}
