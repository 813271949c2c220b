package com.huawei.mcs.cloud.msg.data.getunimsgbyid;

import com.huawei.mcs.cloud.msg.data.UniMsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply of getUniMsgByID: the message, and the attachment bytes of a multipart reply.
 */
@Root(name = "result", strict = false)
public class GetUniMsgByIDOutput
{
    @Element(name = "uniMsg", required = false)
    public UniMsg uniMsg;

    public byte[] attachment;
}
