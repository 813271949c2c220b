/*
 * Holds a proxy's host name, port and scheme, fixed at construction, and joins them into one
 * address string.
 */
package com.huawei.mcs.api.patch;

/**
 * Proxy host of HttpConfig: host name, port and scheme.
 */
public final class HttpHost
{
    private final String hostName;

    private final int port;

    private final String schemeName;

    public HttpHost(String hostName, int port, String schemeName)
    {
        this.hostName = hostName;
        this.port = port;
        this.schemeName = schemeName;
    }

    @Override
    public String toString()
    {
        return schemeName + "://" + hostName + ":" + port;
    }
}
