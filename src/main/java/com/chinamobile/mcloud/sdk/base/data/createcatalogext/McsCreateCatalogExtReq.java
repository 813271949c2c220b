package com.chinamobile.mcloud.sdk.base.data.createcatalogext;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** A new folder: its parent, its name and the owner. */
@Root(name = "createCatalogExtReq", strict = false)
public class McsCreateCatalogExtReq {
    @Element(required = false)
    public String parentcatalogID;
    @Element(required = false)
    public String newcatalogName;
    @Element(required = false)
    public String ownerMSISDN;
}
