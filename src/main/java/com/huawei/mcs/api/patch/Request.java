/*
 * An OkHttp Request subclass that also carries the IHttpRequest fields, and copies changes into
 * the inherited OkHttp fields. That way the same object can be passed straight to
 * OkHttpClient.newCall. buildUrl must run before the call is made, because it alone sets the
 * inherited url. addRequestProperty keeps the property list and the inherited headers in step.
 * setBody reads the Content-Type added so far, so headers should be added before the body.
 */
package com.huawei.mcs.api.patch;

import android.text.TextUtils;

import com.okhttp3.Headers;
import com.okhttp3.MediaType;
import com.okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 请求对象
 */
public class Request extends com.okhttp3.Request implements IHttpRequest, HttpConstant
{

    /**
     * Maps each method to whether it carries a request body, as read by canOutput. The map is
     * static and shared, so registerHttpMethod affects every request.
     */
    private static Map<String, Boolean> sMethodMap = new HashMap<String, Boolean>();

    static
    {
        sMethodMap.put("OPTIONS", true);
        sMethodMap.put("GET", false);
        sMethodMap.put("HEAD", false);
        sMethodMap.put("POST", true);
        sMethodMap.put("PUT", true);
        sMethodMap.put("DELETE", false);
    }

    private RequestParams mRequestParams;

    private String mRequestMethod = "GET";

    public String mRequestUrl;

    private List<NameValuePair> mRequestProperties;

    private byte[] mBody;

    /**
     * Kept so that buildUrl can parse URLs through the builder and then copy its url field.
     */
    private com.okhttp3.Request.Builder builderF;

    private int mReadTimeout;

    private int mConnectTimeout;

    private byte mHttpConnectType;

    private int mRequestID;

    private Object mTag;

    private boolean mIsCanceled;

    private boolean mAddDefaultHeads;

    private boolean followRedirects = true;

    private int mSocketBufferSize;

    private static int sDefaultSocketBufferSize = 64 * 1024;

    private boolean mWriteWithGzip;

    /**
     * Collects every accepted header. The immutable inherited headers are rebuilt from it after
     * each addition.
     */
    private Headers.Builder headersF = new Headers.Builder();

    public Request()
    {
        this(new com.okhttp3.Request.Builder());
    }

    private Request(com.okhttp3.Request.Builder builderF)
    {
        super(builderF);
        this.builderF = builderF;
        // Timeouts are copied from HttpConfig at construction. The socket buffer defaults to 64
        // KB, and the connect type to 1.
        mConnectTimeout = HttpConfig.sConnectTimeout;
        mReadTimeout = HttpConfig.sReadTimeout;
        mSocketBufferSize = sDefaultSocketBufferSize;
        mHttpConnectType = 1;
    }

    static boolean canOutput(String method)
    {
        Boolean can = sMethodMap.get(method);
        // A method that was never registered counts as having no body.
        return can != null && can;
    }

    static void registerHttpMethod(String method, boolean can)
    {
        sMethodMap.put(method, can);
    }

    @Override
    public void addRequestProperty(String key, String value)
    {
        if (mRequestProperties == null)
        {
            mRequestProperties = new ArrayList<NameValuePair>();
        }
        // Pairs with an empty key or an empty value are dropped. "Accept-Encoding" is also
        // dropped, but the check is case-sensitive. Adding the same name twice keeps both values.
        if (!(TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) && !TextUtils.equals("Accept-Encoding", key))
        {
            mRequestProperties.add(new NameValuePair(key, value));
            headersF.add(key, value);
            headers = headersF.build();
        }
    }

    public void buildUrl(String url)
    {
        this.mRequestUrl = url;
        String str = getParamsString();

        if (str != null)
        {
            this.mRequestUrl = url + "?" + str;
        }
        // The builder parses the URL, and the result is copied into the inherited url that OkHttp
        // sends to.
        builderF.url(mRequestUrl);
        this.url = builderF.url;
    }

    @Override
    public byte[] getBody()
    {
        return mBody;
    }

    @Override
    public int getConnectTimeout()
    {
        return mConnectTimeout;
    }

    @Override
    public byte getHttpConnectType()
    {
        return mHttpConnectType;
    }

    @Override
    public String getParamsString()
    {
        return (mRequestParams == null ? null : mRequestParams.toString());
    }

    @Override
    public int getReadTimeout()
    {
        return mReadTimeout;
    }

    @Override
    public int getRequestID()
    {
        return mRequestID;
    }

    @Override
    public String getRequestMethod()
    {
        return mRequestMethod;
    }

    public RequestParams getRequestParams()
    {
        return mRequestParams;
    }

    @Override
    public List<NameValuePair> getRequestProperties()
    {
        return mRequestProperties;
    }

    @Override
    public String getRequestUrl()
    {
        return mRequestUrl;
    }

    @Override
    public int getSocketBufferSize()
    {
        return mSocketBufferSize;
    }

    @Override
    public Object getTag()
    {
        return mTag;
    }

    @Override
    public int getType()
    {
        // Type 0 sends the request down HttpClient's plain path, on the shared ApiClient instance.
        return 0;
    }

    boolean isAddDefaultHeads()
    {
        return mAddDefaultHeads;
    }

    @Override
    public boolean isCanceled()
    {
        return mIsCanceled;
    }

    @Override
    public boolean isFollowRedirects()
    {
        return followRedirects;
    }

    @Override
    public boolean isWriteWithGzip()
    {
        return mWriteWithGzip;
    }

    void setAddDefaultHeads(boolean isAddDefaultHeads)
    {
        mAddDefaultHeads = isAddDefaultHeads;
    }

    public void setBody(byte[] body)
    {
        mBody = body;
        // A null body clears the OkHttp body. Otherwise the media type is the Content-Type header,
        // or "text/plain; charset=utf-8" when there is none.
        if (mBody == null)
        {
            this.body = null;
        }
        else
        {
            String contentType = headersF.get("Content-Type");
            this.body = RequestBody
                    .create(MediaType.parse(TextUtils.isEmpty(contentType) ? "text/plain; charset=utf-8" : contentType), mBody);
        }
    }

    @Override
    public void setCanceled(boolean isCanceled)
    {
        mIsCanceled = isCanceled;
    }

    @Override
    public void setConnectTimeout(int millis)
    {
        mConnectTimeout = millis;
    }

    public void setFollowRedirects(boolean followRedirects)
    {
        this.followRedirects = followRedirects;
    }

    @Override
    public void setHttpConnectType(byte httpConnectType)
    {
        mHttpConnectType = httpConnectType;
    }

    @Override
    public void setReadTimeout(int millis)
    {
        mReadTimeout = millis;
    }

    public void setRequestBody(RequestBody body)
    {
        // Sets only the OkHttp body. mBody, which getBody returns, stays as it was.
        this.body = body;
    }

    @Override
    public void setRequestID(int id)
    {
        mRequestID = id;
    }

    @Override
    public void setRequestMethod(String method)
    {
        mRequestMethod = method.toUpperCase(Locale.US);
        // The uppercased name also becomes the inherited method that OkHttp sends.
        this.method = mRequestMethod;
    }

    public void setRequestParams(RequestParams params)
    {
        mRequestParams = params;
    }

    @Override
    public void setRequestProperties(List<NameValuePair> properties)
    {
        // Replaces only the list. The headers built by addRequestProperty stay as they are.
        mRequestProperties = properties;
    }

    @Override
    public void setRequestUrl(String url)
    {
        // Sets only the string. The URL OkHttp sends to changes only through buildUrl.
        mRequestUrl = url;
    }

    @Override
    public void setSocketBufferSize(int socketBufferSize)
    {
        mSocketBufferSize = socketBufferSize;
    }

    @Override
    public void setTag(Object tag)
    {
        mTag = tag;
    }

    public void setWriteWithGzip(boolean mWriteWithGzip)
    {
        this.mWriteWithGzip = mWriteWithGzip;
    }
}
