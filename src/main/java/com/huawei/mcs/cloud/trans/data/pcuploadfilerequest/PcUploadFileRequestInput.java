/*
 * Holds the fields of one upload request and serializes them with pack into a pcUploadFileRequest
 * XML body, writing the elements in a fixed order: the owner, count and size, then the per-file
 * entries, then the target folder fields and flags.
 */
package com.huawei.mcs.cloud.trans.data.pcuploadfilerequest;

import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.trans.data.UploadContentInfo;
import com.huawei.mcs.cloud.trans.data.XmlText;

/**
 * Announces files to upload into a folder; the server answers whether each needs its bytes.
 */
public class PcUploadFileRequestInput extends McsInput
{
    public String ownerMSISDN;

    public int fileCount;

    public long totalSize;

    public UploadContentInfo[] uploadContentList;

    public String newCatalogName;

    public String parentCatalogID;

    public int operation;

    public String path;

    public int manualRename;

    @Override
    public String pack()
    {
        StringBuilder sb = new StringBuilder("<pcUploadFileRequest>");
        XmlText.tag(sb, "ownerMSISDN", ownerMSISDN);
        // Numeric fields are always written, so an unset count or size goes out as "0".
        XmlText.tag(sb, "fileCount", String.valueOf(fileCount));
        XmlText.tag(sb, "totalSize", String.valueOf(totalSize));
        // A null list is written as an empty uploadContentList with length "0". Otherwise the
        // length attribute equals the number of entries that follow, and each entry is serialized
        // by its own pack.
        int length = uploadContentList == null ? 0 : uploadContentList.length;
        sb.append("<uploadContentList length=\"").append(length).append("\">");
        for (int i = 0; i < length; i++)
        {
            sb.append(uploadContentList[i].pack());
        }
        sb.append("</uploadContentList>");
        XmlText.tag(sb, "newCatalogName", newCatalogName);
        XmlText.tag(sb, "parentCatalogID", parentCatalogID);
        XmlText.tag(sb, "operation", String.valueOf(operation));
        XmlText.tag(sb, "path", path);
        XmlText.tag(sb, "manualRename", String.valueOf(manualRename));
        return sb.append("</pcUploadFileRequest>").toString();
    }
}
