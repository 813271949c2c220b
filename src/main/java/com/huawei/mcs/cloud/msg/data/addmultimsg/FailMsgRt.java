package com.huawei.mcs.cloud.msg.data.addmultimsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One message of an addMultiMsg reply, by its phone-side id (seq).
 */
@Root(name = "failMsgRt", strict = false)
public class FailMsgRt
{
    @Element(name = "seq", required = false)
    public String seq;
}
