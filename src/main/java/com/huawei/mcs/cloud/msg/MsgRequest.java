/*
 * Base for message requests. It picks the HTTP client from a setting, adds the message headers on
 * top of the base ones, and leaves success and error handling empty for subclasses.
 */
package com.huawei.mcs.cloud.msg;

import com.huawei.mcs.api.patch.HttpClient;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.base.request.McsRequest;

/**
 * Base of the message requests: XML to the richlifeApp server, HTTPS when use_https_hicloud_msg.
 */
public abstract class MsgRequest extends McsRequest
{
    public MsgRequest(Object invoker, McsCallback callback)
    {
        super(invoker, callback);
    }

    @Override
    protected HttpClient getHttpClient()
    {
        // The setting is read on each call, and a missing or false value falls back to the plain
        // OSE client. The choice is also kept in mHttpClient.
        Object https = McsConfig.getObject("use_https_hicloud_msg");
        mHttpClient = https != null && (Boolean) https ? McsClient.getOseHttpsClient() : McsClient.getOseClient();
        return mHttpClient;
    }

    @Override
    protected void setRequestHead()
    {
        // The base headers are put first, so any same-named key set below replaces them.
        super.setRequestHead();
        Object gzip = McsConfig.getObject("Mcs_GZip_Response");
        if (gzip != null && (Boolean) gzip)
        {
            // This header is only added when Mcs_GZip_Response is set to true.
            mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }
        mRequestHeadMap.put("Authorization", McsConfig.get("user_author_key"));
        if (eventID != null)
        {
            // X-EventID is sent only when eventID is non-null.
            mRequestHeadMap.put("X-EventID", eventID);
        }
        mRequestHeadMap.put("Content-Type", "text/xml; charset=UTF-8");
    }

    @Override
    protected int onSuccess()
    {
        // Both hooks return 0 and parse nothing. Subclasses that need the reply must override
        // them.
        return 0;
    }

    @Override
    protected int onError()
    {
        return 0;
    }
}
