package com.chinamobile.mcloud.sdk.base.data.getdiskinfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** Space of the personal cloud, in MB. */
@Root(name = "diskInfo", strict = false)
public class McsDiskInfo {
    @Element(required = false)
    public long freeDiskSize;
    @Element(required = false)
    public long diskSize;
}
