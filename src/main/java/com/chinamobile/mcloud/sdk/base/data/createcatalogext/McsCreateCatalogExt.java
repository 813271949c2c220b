/*
 * Simple XML writes this as a createCatalogExt root wrapping one createCatalogExtReq child, which
 * is left out when null.
 */
package com.chinamobile.mcloud.sdk.base.data.createcatalogext;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** Body of OSE ICatalog createCatalogExt. */
@Root(name = "createCatalogExt", strict = false)
public class McsCreateCatalogExt {
    @Element(required = false)
    public McsCreateCatalogExtReq createCatalogExtReq;
}
