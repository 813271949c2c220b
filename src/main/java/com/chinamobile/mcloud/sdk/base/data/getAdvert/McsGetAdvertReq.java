/*
 * Simple XML writes each field as a child element of getAdvert; a null string is left out, while
 * startNumber, a primitive, is always written, as 0 when unset.
 */
package com.chinamobile.mcloud.sdk.base.data.getAdvert;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** Body of mcmm/api/IAdvert: the adverts of one position for this account. */
@Root(name = "getAdvert", strict = false)
public class McsGetAdvertReq {
    @Element(required = false)
    public String account;
    @Element(required = false)
    public int startNumber;
    @Element(required = false)
    public String advertPos;
    @Element(required = false)
    public String channel;
    @Element(required = false)
    public String version;
    @Element(required = false)
    public String areaCode;
    @Element(required = false)
    public String provCode;
}
