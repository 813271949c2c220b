/*
 * Builds the IContent request that fetches file details for a list of ids, and parses the reply.
 * The caller sets contentIDs, and optionally needDigest, before the body is built. onSuccess fills
 * output.contentList from the reply's contentList element.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.database.XmlParser;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.ContentInfo;
import com.huawei.mcs.cloud.trans.data.XmlText;
import com.huawei.tep.utils.Logger;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the details of cloud files by their ids.
 */
public class GetContentInfos extends FileRequest
{
    private static final String TAG = "GetContentInfos";

    /**
     * Must be non-null and non-empty when the body is built, or getRequestBody throws
     * IllegalInputParam.
     */
    public String[] contentIDs;

    /**
     * Sent as needDigest 1 when true and 0 when false. It is false by default.
     */
    public boolean needDigest;

    /**
     * Null until onSuccess parses the reply, and still null if parsing throws.
     */
    public Output output;

    @Root(name = "result", strict = false)
    public static class Output
    {
        /**
         * The parser builds a new Output, so this starts empty. It stays empty when the reply has
         * no contentList element.
         */
        @ElementList(name = "contentList", entry = "contentInfo", required = false)
        public List<ContentInfo> contentList = new ArrayList<ContentInfo>();
    }

    public GetContentInfos(Object invoker, McsCallback callback)
    {
        super(invoker, callback);
    }

    @Override
    protected String getRequestUrl()
    {
        return "/richlifeApp/devapp/IContent";
    }

    @Override
    protected String getRequestBody() throws McsException
    {
        if (contentIDs == null || contentIDs.length == 0)
        {
            throw new McsException(McsError.IllegalInputParam, "contentIDs is empty", 0);
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><getContentInfos>");
        XmlText.tag(sb, "MSISDN", McsConfig.get("user_account"));
        // The length attribute counts the ids. For three ids it is length="3", followed by three
        // ID entries.
        sb.append("<contentIDList length=\"").append(contentIDs.length).append("\">");
        for (String id : contentIDs)
        {
            XmlText.tag(sb, "ID", id);
        }
        sb.append("</contentIDList>");
        // needDigest follows the list, so the element order in the body is MSISDN, contentIDList,
        // needDigest.
        XmlText.tag(sb, "needDigest", needDigest ? "1" : "0");
        return sb.append("</getContentInfos>").toString();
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
