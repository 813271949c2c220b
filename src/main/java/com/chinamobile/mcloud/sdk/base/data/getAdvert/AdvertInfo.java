package com.chinamobile.mcloud.sdk.base.data.getAdvert;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One advert or card entry. linkType "0" opens the module its title names, "1" the web page
 * linkUrl, "2" the mini program tips describes.
 */
@Root(name = "advertInfo", strict = false)
public class AdvertInfo {
    @Element(required = false)
    public String id;
    @Element(required = false)
    public String title;
    @Element(required = false)
    public String content;
    @Element(required = false)
    public String imgUrl;
    @Element(required = false)
    public String linkType;
    @Element(required = false)
    public String linkUrl;
    @Element(required = false)
    public String tips;
}
