/*
 * Uploads an MMS attachment as raw bytes to a given URL with a given HTTP method. The caller
 * constructs it with the target, calls setParam with the bytes and optional upload info, and
 * createHttpRequest then builds the request. That request carries the gathered headers, the
 * transfer headers and the body.
 */
package com.huawei.mcs.cloud.msg.base.mms;

import com.huawei.mcs.api.patch.HttpClient;
import com.huawei.mcs.api.patch.Request;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.msg.data.addmsg.AddMsgRes;

/**
 * Sends the attachment of a backed-up MMS to the address the addMsg reply gave.
 */
public class DataTransfer extends McsRequest
{
    /**
     * Full target URL, used as is both by getRequestUrl and on the built request.
     */
    private final String url;

    private final String method;

    /**
     * Optional: only its uploadTaskID is used, as the UploadtaskID header.
     */
    private AddMsgRes.Upld upld;

    private byte[] data;

    public DataTransfer(Object invoker, McsCallback callback, String url, String method)
    {
        super(invoker, callback);
        this.url = url;
        this.method = method;
    }

    /**
     * Must be called with non-null data before the request is built, or createHttpRequest throws
     * IllegalInputParam.
     */
    public void setParam(AddMsgRes.Upld upld, byte[] data)
    {
        this.upld = upld;
        this.data = data;
    }

    @Override
    protected Request createHttpRequest() throws McsException
    {
        if (data == null)
        {
            throw new McsException(McsError.IllegalInputParam, "attachment is null", 0);
        }
        Request request = new Request();
        request.setRequestUrl(url);
        request.setRequestMethod(method);
        // Headers already in mRequestHeadMap, such as Authorization from setRequestHead, are
        // copied on first, before the fixed transfer headers below.
        for (java.util.Map.Entry<String, String> head : mRequestHeadMap.entrySet())
        {
            request.addRequestProperty(head.getKey(), head.getValue());
        }
        request.addRequestProperty("Content-Type", "application/octet-stream");
        // The range covers the whole body. For 1000 bytes it is bytes=0-999, with contentSize
        // 1000.
        request.addRequestProperty("Range", "bytes=0-" + (data.length - 1));
        request.addRequestProperty("contentSize", String.valueOf(data.length));
        if (upld != null)
        {
            request.addRequestProperty("UploadtaskID", upld.uploadTaskID);
        }
        request.setBody(data);
        return request;
    }

    @Override
    protected void setRequestHead()
    {
        super.setRequestHead();
        mRequestHeadMap.put("Authorization", McsConfig.get("user_author_key"));
    }

    @Override
    protected HttpClient getHttpClient()
    {
        mHttpClient = McsClient.getTransHttpClient();
        return mHttpClient;
    }

    @Override
    protected String getRequestUrl()
    {
        return url;
    }

    @Override
    protected String getRequestBody()
    {
        // There is no text body, because the bytes go in through setBody in createHttpRequest.
        return null;
    }

    @Override
    protected int onSuccess()
    {
        return 0;
    }

    @Override
    protected int onError()
    {
        return 0;
    }
}
