package com.huawei.mcs.cloud.trans.data;

/**
 * Writes one XML element with escaped text; a null value writes an empty element.
 */
public final class XmlText
{
    private XmlText()
    {
    }

    public static StringBuilder tag(StringBuilder sb, String name, String value)
    {
        sb.append('<').append(name).append('>');
        if (value != null)
        {
            sb.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        }
        return sb.append("</").append(name).append('>');
    }
}
