/*
 * Builds the request that makes a cloud folder on the ICatalog endpoint, and parses its reply. The
 * caller sets parentCatalogID and newCatalogName before the body is built. getRequestBody checks
 * both and writes them into an XML createCatalogExt body, with the account from McsConfig.
 * onSuccess then turns the response text into Output, whose catalogInfo describes the new folder.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.CatalogInfo;
import com.huawei.mcs.cloud.trans.data.XmlText;
import com.huawei.mcs.base.database.XmlParser;
import com.huawei.tep.utils.Logger;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** Makes a cloud folder named newCatalogName under parentCatalogID; the reply holds the folder made. */
public class CreatCatalogExt extends FileRequest
{
    private static final String TAG = "CreatCatalogExt";

    /**
     * Required: a null value makes getRequestBody throw before any body is built. An empty string
     * is not refused.
     */
    public String parentCatalogID;

    /**
     * Required and non-empty: null or "" makes getRequestBody throw IllegalInputParam.
     */
    public String newCatalogName;

    /**
     * Null until onSuccess parses the reply, and still null if parsing throws.
     */
    public Output output;

    @Root(name = "result", strict = false)
    public static class Output
    {
        @Element(required = false)
        public CatalogInfo catalogInfo;
    }

    public CreatCatalogExt(Object invoker, McsCallback callback)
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
        if (parentCatalogID == null || newCatalogName == null || newCatalogName.isEmpty())
        {
            throw new McsException(McsError.IllegalInputParam, "no parent or name", 0);
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><createCatalogExt><createCatalogExtReq>");
        XmlText.tag(sb, "parentcatalogID", parentCatalogID);
        XmlText.tag(sb, "newcatalogName", newCatalogName);
        // ownerMSISDN is read from the user_account setting each time the body is built, not from
        // a field.
        XmlText.tag(sb, "ownerMSISDN", McsConfig.get("user_account"));
        return sb.append("</createCatalogExtReq></createCatalogExt>").toString();
    }

    @Override
    protected int onSuccess()
    {
        try
        {
            output = new XmlParser().parseXmlString(Output.class, mcsResponse);
        }
        catch (Exception e)
        {
            // A parse failure is recorded on result, not thrown, and 0 is returned either way.
            // Callers must check result.mcsError as well as output.
            result.mcsError = McsError.xmlParseError;
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }
}
