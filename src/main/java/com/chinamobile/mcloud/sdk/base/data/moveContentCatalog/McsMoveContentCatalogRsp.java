/*
 * resultCode is the result root's attribute and stays -1 when absent, so a reply lacking it
 * doesn't read as success.
 */
package com.chinamobile.mcloud.sdk.base.data.moveContentCatalog;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/** Reply of moveContentCatalog; 0 is success. */
@Root(name = "result", strict = false)
public class McsMoveContentCatalogRsp {
    @Attribute(required = false)
    public int resultCode = -1;
}
