/*
 * A message in the server's shape, used both ways. Simple XML fills it from replies through the
 * annotated fields, and pack writes it into request bodies. AddMsgReq and AddMultiMsgReq embed
 * pack's output. toString returns the same XML.
 */
package com.huawei.mcs.cloud.msg.data;

import com.huawei.mcs.cloud.trans.data.XmlText;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A message as the cloud keeps it (field names are the server's).
 */
@Root(name = "uniMsg", strict = false)
public class UniMsg
{
    @Element(name = "msgID", required = false)
    public String msgID;

    @Element(name = "oID", required = false)
    public String oID;

    /**
     * Int fields are 0 when a reply omits them. pack always writes them, so an unset int goes out
     * as 0.
     */
    @Element(name = "ttlType", required = false)
    public int ttlType;

    @Element(name = "ttl", required = false)
    public String ttl;

    @Element(name = "txt", required = false)
    public String txt;

    @Element(name = "t", required = false)
    public String t;

    @Element(name = "drct", required = false)
    public int drct;

    @Element(name = "mType", required = false)
    public int mType;

    @Element(name = "rcv", required = false)
    public String rcv;

    @Element(name = "snd", required = false)
    public String snd;

    @Element(name = "bcc", required = false)
    public String bcc;

    @Element(name = "cc", required = false)
    public String cc;

    @Element(name = "cmnt", required = false)
    public String cmnt;

    @Element(name = "dFlg", required = false)
    public int dFlg;

    @Element(name = "flt", required = false)
    public int flt;

    @Element(name = "fwdFlg", required = false)
    public int fwdFlg;

    @Element(name = "impt", required = false)
    public int impt;

    @Element(name = "lType", required = false)
    public int lType;

    @Element(name = "mdType", required = false)
    public String mdType;

    @Element(name = "sz", required = false)
    public int sz;

    @Element(name = "osz", required = false)
    public int osz;

    @Element(name = "pID", required = false)
    public String pID;

    @Element(name = "rpFlg", required = false)
    public int rpFlg;

    @Element(name = "mCls", required = false)
    public String mCls;

    /**
     * Without an annotation the parser leaves ctnLst as it is, null by default. It is only written
     * out, by pack.
     */
    public MsgCtn[] ctnLst;

    @Element(name = "usr", required = false)
    public String usr;

    @Element(name = "rdFlg", required = false)
    public int rdFlg;

    @Element(name = "ctlg", required = false)
    public String ctlg;

    @Element(name = "cNum", required = false)
    public int cNum;

    @Element(name = "attachInfo", required = false)
    public String attachInfo;

    /**
     * Every field is written in a fixed order. Ints become decimal text and strings go through
     * XmlText.tag, and this order is the element order the body carries.
     */
    public String pack()
    {
        StringBuilder sb = new StringBuilder("<uniMsg>");
        XmlText.tag(sb, "msgID", msgID);
        XmlText.tag(sb, "oID", oID);
        XmlText.tag(sb, "ttlType", String.valueOf(ttlType));
        XmlText.tag(sb, "ttl", ttl);
        XmlText.tag(sb, "txt", txt);
        XmlText.tag(sb, "t", t);
        XmlText.tag(sb, "drct", String.valueOf(drct));
        XmlText.tag(sb, "mType", String.valueOf(mType));
        XmlText.tag(sb, "rcv", rcv);
        XmlText.tag(sb, "snd", snd);
        XmlText.tag(sb, "bcc", bcc);
        XmlText.tag(sb, "cc", cc);
        XmlText.tag(sb, "cmnt", cmnt);
        XmlText.tag(sb, "dFlg", String.valueOf(dFlg));
        XmlText.tag(sb, "flt", String.valueOf(flt));
        XmlText.tag(sb, "fwdFlg", String.valueOf(fwdFlg));
        XmlText.tag(sb, "impt", String.valueOf(impt));
        XmlText.tag(sb, "lType", String.valueOf(lType));
        XmlText.tag(sb, "mdType", mdType);
        XmlText.tag(sb, "sz", String.valueOf(sz));
        XmlText.tag(sb, "osz", String.valueOf(osz));
        XmlText.tag(sb, "pID", pID);
        XmlText.tag(sb, "rpFlg", String.valueOf(rpFlg));
        XmlText.tag(sb, "mCls", mCls);
        // A null ctnLst still writes an empty ctnLst with length 0. With two parts, the attribute
        // is 2, followed by both msgCtn blocks.
        int n = ctnLst == null ? 0 : ctnLst.length;
        sb.append("<ctnLst length=\"").append(n).append("\">");
        for (int i = 0; i < n; i++)
        {
            // Each part's own pack is used, so a null entry in ctnLst throws here.
            sb.append(ctnLst[i].pack());
        }
        sb.append("</ctnLst>");
        XmlText.tag(sb, "usr", usr);
        XmlText.tag(sb, "rdFlg", String.valueOf(rdFlg));
        XmlText.tag(sb, "ctlg", ctlg);
        XmlText.tag(sb, "cNum", String.valueOf(cNum));
        XmlText.tag(sb, "attachInfo", attachInfo);
        return sb.append("</uniMsg>").toString();
    }

    /**
     * Logging a UniMsg prints the whole packed XML, including txt and the addresses.
     */
    @Override
    public String toString()
    {
        return pack();
    }
}
