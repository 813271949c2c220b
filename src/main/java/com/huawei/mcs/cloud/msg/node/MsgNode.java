/*
 * Plain data holder for one phone SMS or MMS, with three enums naming its kind, its box and the
 * outcome of backing it up.
 */
package com.huawei.mcs.cloud.msg.node;

/**
 * One SMS or MMS of the phone: who, when, what, which box, and the backup result.
 */
public class MsgNode
{
    public enum MsgType
    {
        sms, mms
    }

    public enum BoxType
    {
        inbox, outbox, draft
    }

    public enum Result
    {
        success, fail, duplication
    }

    public String id;

    public MsgType msgType;

    public BoxType boxType;

    public String sender;

    public String receiver;

    public String content;

    public String time;

    public boolean isRead;

    public boolean isSend;

    public int locked;

    public byte[] attachment;

    public Result result;

    @Override
    public String toString()
    {
        // Only the identifying fields and the result are printed; content, the read, sent and
        // locked flags and the attachment bytes are left out.
        return "MsgNode{id=" + id + ", msgType=" + msgType + ", boxType=" + boxType + ", sender=" + sender
            + ", receiver=" + receiver + ", time=" + time + ", result=" + result + "}";
    }
}
