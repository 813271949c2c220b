package com.huawei.mcs.cloud.msg.data;

import com.huawei.mcs.cloud.trans.data.XmlText;

/**
 * One content part of a message: name, type, size; ctn 1 when its bytes travel with it.
 */
public class MsgCtn
{
    public int ctn;

    public String name;

    public int type;

    public int size;

    public String pack()
    {
        StringBuilder sb = new StringBuilder("<msgCtn>");
        XmlText.tag(sb, "ctn", String.valueOf(ctn));
        XmlText.tag(sb, "name", name);
        XmlText.tag(sb, "type", String.valueOf(type));
        XmlText.tag(sb, "size", String.valueOf(size));
        return sb.append("</msgCtn>").toString();
    }
}
