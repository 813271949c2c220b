/*
 * Builds one ICatalog request that deletes folders and files together. The caller fills catalogIDs
 * and contentIDs. getRequestBody writes the account from McsConfig, then the two lists, each with
 * a length attribute.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.trans.data.XmlText;

/**
 * Deletes cloud folders (catalogIDs) and files (contentIDs) in one request.
 */
public class DelCatalogContent extends FileRequest
{
    /**
     * Both arrays start empty rather than null, so the sum in getRequestBody needs no null check.
     * Assigning null to either would throw there.
     */
    public String[] catalogIDs = new String[0];

    public String[] contentIDs = new String[0];

    public DelCatalogContent(Object invoker, McsCallback callback)
    {
        super(invoker, callback);
    }

    @Override
    protected String getRequestUrl()
    {
        return "/richlifeApp/devapp/ICatalog";
    }

    @Override
    protected String getRequestBody() throws McsException
    {
        // Only both being empty is refused. For example, 2 folders and 0 files builds
        // catalogInfoList length 2 followed by an empty contentInfoList of length 0.
        if (catalogIDs.length + contentIDs.length == 0)
        {
            throw new McsException(McsError.IllegalInputParam, "nothing to delete", 0);
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><delCatalogContent>");
        XmlText.tag(sb, "MSISDN", McsConfig.get("user_account"));
        // The length attribute is the array length, so it matches the one ID entry written per
        // element below.
        sb.append("<catalogInfoList length=\"").append(catalogIDs.length).append("\">");
        for (String id : catalogIDs)
        {
            XmlText.tag(sb, "ID", id);
        }
        sb.append("</catalogInfoList><contentInfoList length=\"").append(contentIDs.length).append("\">");
        for (String id : contentIDs)
        {
            XmlText.tag(sb, "ID", id);
        }
        return sb.append("</contentInfoList></delCatalogContent>").toString();
    }
}
