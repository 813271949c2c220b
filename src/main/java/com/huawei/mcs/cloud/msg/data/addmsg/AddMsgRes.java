/*
 * Parsed reply of addMsg. Each level is optional, so every step down can be null.
 */
package com.huawei.mcs.cloud.msg.data.addmsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply of addMsg: whether the server already had the message, and where its attachment goes.
 */
@Root(name = "result", strict = false)
public class AddMsgRes
{
    /**
     * Null when the reply has no addMsgRt, so check it before reading deduplicate or upld.
     */
    @Element(name = "addMsgRt", required = false)
    public AddMsgRt result;

    @Root(name = "addMsgRt", strict = false)
    public static class AddMsgRt
    {
        /**
         * 0 when the reply omits it.
         */
        @Element(name = "deduplicate", required = false)
        public int deduplicate;

        /**
         * Null when the reply gives no upload target. Its uploadTaskID is what DataTransfer sends
         * as the UploadtaskID header.
         */
        @Element(name = "upld", required = false)
        public Upld upld;
    }

    @Root(name = "upld", strict = false)
    public static class Upld
    {
        @Element(name = "redirectionUrl", required = false)
        public String redirectionUrl;

        @Element(name = "uploadTaskID", required = false)
        public String uploadTaskID;

        @Override
        public String toString()
        {
            return "Upld{redirectionUrl=" + redirectionUrl + ", uploadTaskID=" + uploadTaskID + "}";
        }
    }
}
