/*
 * Builds the delCatalogMsg request body: the account, then a catalogIDs element whose length
 * attribute carries the count, with one escaped ID element for each catalog.
 */
package com.huawei.mcs.cloud.msg.data.delcatalogmsg;

import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.trans.data.XmlText;

/**
 * Deletes message catalogs (conversations) of the user's cloud.
 */
public class DelCatalogMsgInput extends McsInput
{
    public String account;

    public String[] catalogIDs;

    @Override
    public String pack()
    {
        // A null array counts as zero, so the body still carries an empty catalogIDs element with
        // length="0".
        int n = catalogIDs == null ? 0 : catalogIDs.length;
        StringBuilder sb = new StringBuilder("<delCatalogMsg>");
        XmlText.tag(sb, "account", account);
        sb.append("<catalogIDs length=\"").append(n).append("\">");
        for (int i = 0; i < n; i++)
        {
            XmlText.tag(sb, "ID", catalogIDs[i]);
        }
        return sb.append("</catalogIDs></delCatalogMsg>").toString();
    }
}
