/*
 * Describes one request for the HTTP client: URL, method, headers, body, parameters, timeouts and
 * buffer size, plus a request id, a free tag and a canceled flag that callers set and read.
 */
package com.huawei.mcs.api.patch;

import java.util.List;

/**
 * A request HttpClient can send; type 0 common, 1 upload, 2 download.
 */
public interface IHttpRequest
{
    void addRequestProperty(String key, String value);

    byte[] getBody();

    int getConnectTimeout();

    byte getHttpConnectType();

    String getParamsString();

    int getReadTimeout();

    int getRequestID();

    String getRequestMethod();

    List<NameValuePair> getRequestProperties();

    String getRequestUrl();

    int getSocketBufferSize();

    Object getTag();

    int getType();

    boolean isCanceled();

    boolean isFollowRedirects();

    boolean isWriteWithGzip();

    void setCanceled(boolean isCanceled);

    /**
     * Connect and read timeouts are given in milliseconds.
     */
    void setConnectTimeout(int millis);

    void setHttpConnectType(byte httpConnectType);

    void setReadTimeout(int millis);

    void setRequestID(int id);

    void setRequestMethod(String method);

    void setRequestProperties(List<NameValuePair> properties);

    void setRequestUrl(String url);

    void setSocketBufferSize(int socketBufferSize);

    void setTag(Object tag);
}
