/*
 * Drives one SDK call over HTTP. send() resets the previous outcome, rebuilds the headers through
 * setRequestHead, asks createHttpRequest for a POST built from the subclass's URL and body, and
 * queues it on the subclass's HttpClient with a TepCallback; a failure while building is reported
 * at once through fail(). The public fields (status, result, reply data, request id) are what
 * subclasses and the McsCallback read after each event.
 */
package com.huawei.mcs.base.request;

import com.huawei.mcs.api.patch.HttpClient;
import com.huawei.mcs.api.patch.IHttpRequest;
import com.huawei.mcs.api.patch.Request;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.constant.McsResult;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.util.McsResponseResultParser;
import com.okhttp3.Response;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of every SDK HTTP request. send() builds the HTTP request from the template methods
 * (url, body, headers), hands it to the HTTP client and routes its events through a TepCallback to
 * the McsCallback.
 */
public abstract class McsRequest
{
    public McsStatus status = McsStatus.waitting;

    public McsResult result = new McsResult();

    public Response response;

    public byte[] byteData;

    public String mcsResponse;

    public McsCallback callback;

    public Object invoker;

    /**
     * Id returned by HttpClient.addRequest; 0 means no request was queued, so cancel() does not
     * reach the client.
     */
    public int curReqestID;

    public String eventID;

    /**
     * Insertion order is kept, so headers go out in the order setRequestHead added them.
     */
    protected Map<String, String> mRequestHeadMap = new LinkedHashMap<String, String>();

    protected HttpClient mHttpClient;

    protected String mRequestURL;

    protected String mLocalPath;

    public McsRequest(Object invoker, McsCallback callback)
    {
        this.invoker = invoker;
        this.callback = callback;
    }

    public void init(Object invoker, McsCallback callback)
    {
        this.invoker = invoker;
        this.callback = callback;
    }

    protected abstract String getRequestUrl();

    protected abstract String getRequestBody() throws McsException;

    protected abstract HttpClient getHttpClient() throws McsException;

    protected abstract int onSuccess();

    protected abstract int onError();

    /**
     * Common headers of every request; subclasses add theirs after calling this.
     */
    protected void setRequestHead()
    {
        // A setting missing from McsConfig leaves its header out.
        String userAgent = McsConfig.get("hiCloud_X_UserAgent");
        if (userAgent != null)
        {
            mRequestHeadMap.put("x-UserAgent", userAgent);
        }
        String channel = McsConfig.get("AppChannel");
        if (channel != null)
        {
            mRequestHeadMap.put("x-huawei-channelSrc", channel);
        }
    }

    /**
     * A POST of getRequestBody() to getRequestUrl() with the headers of setRequestHead().
     */
    protected Request createHttpRequest() throws McsException
    {
        Request request = new Request();
        request.setRequestUrl(getRequestUrl());
        request.setRequestMethod("POST");
        for (Map.Entry<String, String> head : mRequestHeadMap.entrySet())
        {
            request.addRequestProperty(head.getKey(), head.getValue());
        }
        String body = getRequestBody();
        // A null body sends the POST without one; text is encoded as UTF-8.
        if (body != null)
        {
            try
            {
                request.setBody(body.getBytes("UTF-8"));
            }
            catch (UnsupportedEncodingException e)
            {
                throw new McsException(McsError.sdkInnerError, e.toString(), 0);
            }
        }
        return request;
    }

    public void send()
    {
        // Result and reply buffers are reset so a request sent again, as by
        // McsOperation.doNotRetry, does not carry the last attempt's outcome.
        result = new McsResult();
        byteData = null;
        mcsResponse = null;
        try
        {
            // Headers are cleared and rebuilt on each send so repeated sends do not keep stale
            // values.
            mRequestHeadMap.clear();
            setRequestHead();
            Request request = createHttpRequest();
            HttpClient client = getHttpClient();
            status = McsStatus.pendding;
            curReqestID = client.addRequest(request, new TepCallback(this));
            // The client is stored only after addRequest returns, so cancel() has nothing to stop
            // when building failed.
            mHttpClient = client;
        }
        catch (McsException e)
        {
            fail(e.error, e.getMessage());
        }
        catch (RuntimeException e)
        {
            // Runtime failures of the subclass hooks are reported as sdkInnerError with the
            // exception text instead of escaping send().
            fail(McsError.sdkInnerError, e.toString());
        }
    }

    private void fail(McsError error, String desc)
    {
        result.mcsError = error;
        result.mcsDesc = desc;
        status = McsStatus.failed;
        // onError runs before the listener hears the error, so the subclass can fill result first;
        // a null callback only skips the notification.
        onError();
        if (callback != null)
        {
            callback.mcsCallback(invoker, this, McsEvent.error, null);
        }
    }

    public void cancel()
    {
        // The status is set even when nothing reached the client yet.
        status = McsStatus.canceled;
        if (mHttpClient != null && curReqestID != 0)
        {
            mHttpClient.cancelRequest(curReqestID);
        }
    }

    /**
     * Reads the result code and description from the reply into result.
     */
    protected void parseResult()
    {
        String[] codeAndDesc = new McsResponseResultParser().doParse(mcsResponse);
        // The parser returns the code at index 0 and the description at index 1.
        result.mcsCode = codeAndDesc[0];
        result.mcsDesc = codeAndDesc[1];
    }

    protected int parseHttpReqHead(IHttpRequest request)
    {
        return 0;
    }
}
