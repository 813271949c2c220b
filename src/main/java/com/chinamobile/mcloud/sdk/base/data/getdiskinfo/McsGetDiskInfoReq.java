package com.chinamobile.mcloud.sdk.base.data.getdiskinfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** Body of OSE IUser getDiskInfo: the account's personal cloud space. */
@Root(name = "getDiskInfo", strict = false)
public class McsGetDiskInfoReq {
    @Element(required = false)
    public String msisdn;
}
