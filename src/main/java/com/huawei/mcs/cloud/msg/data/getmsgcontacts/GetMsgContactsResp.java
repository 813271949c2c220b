package com.huawei.mcs.cloud.msg.data.getmsgcontacts;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * Reply of getMsgContacts: the numbers the user's cloud messages were exchanged with.
 */
@Root(name = "result", strict = false)
public class GetMsgContactsResp
{
    @Element(name = "totalNum", required = false)
    public int totalNum;

    @ElementList(name = "contacts", entry = "contact", required = false)
    public List<String> contacts;
}
