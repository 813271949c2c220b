package com.chinamobile.mcloud.sdk.base.data.qryResentChange;

import com.chinamobile.mcloud.sdk.base.util.XmlUtil;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** Recent changes of a personal cloud: dayNum days back from startDate, itemNum files a day. */
@Root(name = "qryResentChange", strict = false)
public class McsQryResentChangeReq {
    @Element(required = false)
    public String account;
    @Element(required = false)
    public String startDate;
    @Element(required = false)
    public String dayNum;
    @Element(required = false)
    public String itemNum;

    /** Body of OSE IChange qryResentChange. */
    public String getBody() {
        return XmlUtil.Object2XmlString(this);
    }
}
