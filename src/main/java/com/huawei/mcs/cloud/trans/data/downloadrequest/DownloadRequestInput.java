/*
 * Builds the downloadRequest body from the content id, version, the two msisdn values, the path
 * and the share catalog id, in that fixed element order.
 */
package com.huawei.mcs.cloud.trans.data.downloadrequest;

import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.trans.data.XmlText;

/**
 * Asks the download URL of a cloud file.
 */
public class DownloadRequestInput extends McsInput
{
    public String contentID;

    /**
     * Unlike the string fields, this is never empty in the body: the default sends
     * <fileVersion>-1</fileVersion>.
     */
    public long fileVersion = -1;

    public String msisdn;

    public String ownerMsisdn;

    public String path;

    public String entryShareCatalogID;

    @Override
    public String pack()
    {
        StringBuilder sb = new StringBuilder("<downloadRequest>");
        XmlText.tag(sb, "contentID", contentID);
        XmlText.tag(sb, "fileVersion", String.valueOf(fileVersion));
        XmlText.tag(sb, "msisdn", msisdn);
        XmlText.tag(sb, "ownerMsisdn", ownerMsisdn);
        XmlText.tag(sb, "path", path);
        XmlText.tag(sb, "entryShareCatalogID", entryShareCatalogID);
        return sb.append("</downloadRequest>").toString();
    }
}
