package com.huawei.mcs.cloud.msg.data.getunimsg;

import com.huawei.mcs.cloud.msg.data.UniMsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * Reply of getUniMsg: the cloud messages of the asked range and their total.
 */
@Root(name = "result", strict = false)
public class GetUniMsgOutput
{
    @Element(name = "totalNum", required = false)
    public int totalNum;

    @ElementList(name = "uniMsgList", entry = "uniMsg", required = false)
    public List<UniMsg> uniMsgList;
}
