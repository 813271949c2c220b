/*
 * Parsed reply of addMultiMsg. The reply sorts the batch into three lists: stored, failed and
 * duplicate. Each list is read as a wrapper with a length attribute and inline entries.
 */
package com.huawei.mcs.cloud.msg.data.addmultimsg;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * Reply of addMultiMsg: the messages stored, refused and already there.
 */
@Root(name = "result", strict = false)
public class AddMultiMsgRes
{
    /**
     * Null when the reply has no addMultiMsgRt.
     */
    @Element(name = "addMultiMsgRt", required = false)
    public AddMultiMsgRt addMultiMsgRt;

    @Root(name = "addMultiMsgRt", strict = false)
    public static class AddMultiMsgRt
    {
        /**
         * The three wrappers start as empty objects, so a missing list element leaves a wrapper
         * with length 0 rather than null. Their inner entry lists have no initial value and stay
         * null when no entries come.
         */
        @Element(name = "succMsgRtList", required = false)
        public SuccList succMsgRtList = new SuccList();

        @Element(name = "failMsgRtList", required = false)
        public FailList failMsgRtList = new FailList();

        @Element(name = "dupMsgRtList", required = false)
        public DupList dupMsgRtList = new DupList();
    }

    @Root(strict = false)
    public static class SuccList
    {
        /**
         * Read from the attribute, not counted from the entries, and 0 when absent.
         */
        @Attribute(name = "length", required = false)
        public int length;

        /**
         * inline means the succAddMsgRt entries sit directly under the wrapper, with no extra list
         * tag. The same holds for the two lists below.
         */
        @ElementList(entry = "succAddMsgRt", inline = true, required = false)
        public List<SuccAddMsgRt> succAddMsgRtList;
    }

    @Root(strict = false)
    public static class FailList
    {
        @Attribute(name = "length", required = false)
        public int length;

        @ElementList(entry = "failMsgRt", inline = true, required = false)
        public List<FailMsgRt> failMsgRtList;
    }

    @Root(strict = false)
    public static class DupList
    {
        @Attribute(name = "length", required = false)
        public int length;

        @ElementList(entry = "dupMsgRt", inline = true, required = false)
        public List<DupMsgRt> dupMsgRtList;
    }
}
