package com.chinamobile.mcloud.sdk.base.data.getAdvert;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/** Reply of mcmm/api/IAdvert; also kept as XML in the preferences. */
@Root(name = "result", strict = false)
public class McsGetAdvertRsp {
    @Element(required = false)
    public int resultCode;
    @ElementList(name = "advertInfos", entry = "advertInfo", required = false)
    public List<AdvertInfo> advertInfos;
}
