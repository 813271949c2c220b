/*
 * Builds the ICatalog request that lists one folder page by page, and parses the reply. The caller
 * sets catalogID and may change the range before the body is built. onSuccess parses the reply
 * into Output. Sub-folders, files and nodeCount are then reached through output.getDiskResult.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.database.XmlParser;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.CatalogInfo;
import com.huawei.mcs.cloud.file.data.ContentInfo;
import com.huawei.mcs.cloud.trans.data.XmlText;
import com.huawei.tep.utils.Logger;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists one cloud folder: its sub-folders and files, from startNumber to endNumber (1-based,
 * endNumber -1 for all).
 */
public class GetDisk extends FileRequest
{
    private static final String TAG = "GetDisk";

    /**
     * Required: a null value makes getRequestBody throw IllegalInputParam.
     */
    public String catalogID;

    /**
     * Both bounds go out as decimal text and are not checked here. For example, start 1 and end 50
     * asks for the first fifty entries, and a start above the end is sent as given.
     */
    public int startNumber = 1;

    public int endNumber = -1;

    /**
     * Null until onSuccess parses the reply, and still null if parsing throws.
     */
    public Output output;

    @Root(name = "result", strict = false)
    public static class Output
    {
        /**
         * The lists sit one level down. getDiskResult is null when the reply lacks that element,
         * so check it before reading the lists.
         */
        @Element(name = "getDiskResult", required = false)
        public GetDiskResult getDiskResult;
    }

    @Root(name = "getDiskResult", strict = false)
    public static class GetDiskResult
    {
        @ElementList(name = "catalogList", entry = "catalogInfo", required = false)
        public List<CatalogInfo> catalogList = new ArrayList<CatalogInfo>();

        @ElementList(name = "contentList", entry = "contentInfo", required = false)
        public List<ContentInfo> contentList = new ArrayList<ContentInfo>();

        /**
         * Stays 0 when the reply omits nodeCount.
         */
        @Element(name = "nodeCount", required = false)
        public int nodeCount;
    }

    public GetDisk(Object invoker, McsCallback callback)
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
        if (catalogID == null)
        {
            throw new McsException(McsError.IllegalInputParam, "catalogID is null", 0);
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><getDisk>");
        XmlText.tag(sb, "MSISDN", McsConfig.get("user_account"));
        XmlText.tag(sb, "catalogID", catalogID);
        XmlText.tag(sb, "startNumber", String.valueOf(startNumber));
        XmlText.tag(sb, "endNumber", String.valueOf(endNumber));
        return sb.append("</getDisk>").toString();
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
            // A parse failure is recorded on result, not thrown, and onSuccess still returns 0.
            result.mcsError = McsError.xmlParseError;
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }
}
