package com.huawei.mcs.cloud.msg.data.delcatalogmsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply of delCatalogMsg: how many messages went.
 */
@Root(name = "result", strict = false)
public class DelCatalogMsgOutput
{
    @Element(name = "deletedNum", required = false)
    public int deletedNum;
}
