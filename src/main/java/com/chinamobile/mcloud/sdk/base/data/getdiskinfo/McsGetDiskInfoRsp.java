/*
 * resultCode comes from the result root's attribute and stays -1 unless the reply sets it;
 * diskInfo stays null when its element is absent.
 */
package com.chinamobile.mcloud.sdk.base.data.getdiskinfo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** Reply of OSE IUser getDiskInfo. */
@Root(name = "result", strict = false)
public class McsGetDiskInfoRsp {
    @Attribute(required = false)
    public int resultCode = -1;
    @Element(required = false)
    public McsDiskInfo diskInfo;
}
