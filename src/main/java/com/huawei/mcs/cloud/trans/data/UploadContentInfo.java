/*
 * Serialises one file's upload details as an uploadContentInfo element, escaping each text value
 * through XmlText.tag. The element order is fixed by the calls. When present, exif is inserted
 * between fileVersion and comlexFlag using its own pack output.
 */
package com.huawei.mcs.cloud.trans.data;

import com.huawei.mcs.cloud.Exif;

/**
 * One file announced by pcUploadFileRequest.
 */
public class UploadContentInfo
{
    public String contentName;

    public long contentSize;

    public String contentDesc;

    public String digest;

    public String contentTAGList;

    /**
     * Boxed so that null can mean absent; pack then writes an empty element rather than a number.
     */
    public Long fileEtag;

    public Long fileVersion;

    public Exif exif;

    public int comlexFlag;

    public String resCID;

    public String comlexCID;

    public String updateContentID;

    public String pack()
    {
        StringBuilder sb = new StringBuilder("<uploadContentInfo>");
        XmlText.tag(sb, "contentName", contentName);
        XmlText.tag(sb, "contentSize", String.valueOf(contentSize));
        XmlText.tag(sb, "contentDesc", contentDesc);
        XmlText.tag(sb, "digest", digest);
        XmlText.tag(sb, "contentTAGList", contentTAGList);
        XmlText.tag(sb, "fileEtag", fileEtag == null ? null : String.valueOf(fileEtag));
        XmlText.tag(sb, "fileVersion", fileVersion == null ? null : String.valueOf(fileVersion));
        // A null exif writes nothing at all, unlike null strings, which still produce an empty
        // element.
        if (exif != null)
        {
            sb.append(exif.pack());
        }
        XmlText.tag(sb, "comlexFlag", String.valueOf(comlexFlag));
        XmlText.tag(sb, "resCID", resCID);
        XmlText.tag(sb, "comlexCID", comlexCID);
        XmlText.tag(sb, "updateContentID", updateContentID);
        return sb.append("</uploadContentInfo>").toString();
    }
}
