/*
 * Holds process-wide HTTP settings as static fields: buffer size, thread counts, temp directory,
 * timeouts and an optional HTTP proxy. Request copies sConnectTimeout and sReadTimeout when each
 * request is constructed. A change therefore affects only requests created afterwards.
 */
package com.huawei.mcs.api.patch;

import android.os.Environment;

import java.net.InetSocketAddress;
import java.net.Proxy;

public final class HttpConfig
{
    private static int logLevel = 4;

    private static int stateUpdateInterval = 1000;

    /**
     * Computed once, when the class loads, from the external storage path.
     */
    private static String tempDir = Environment.getExternalStorageDirectory().getPath() + "/tep/temp";

    private static int bufferSize = 10240;

    private static int commonHttpThreadNum = 5;

    private static int uploadThreadNum = 1;

    private static int downloadThreadNum = 1;

    private static HttpHost httpHost;

    private static Proxy proxy;

    /**
     * These fields are package-private so that Request can read them directly.
     */
    static int sConnectTimeout = 60 * 1000;

    static int sReadTimeout = 60 * 1000;

    static int sProcessReportTimeout = 60 * 1000;

    private HttpConfig()
    {
    }

    public static void setLogLevel(int newLevel)
    {
    }

    /**
     * 按状态更新间隔调整进度上报超时，间隔本身保持不变
     * 
     * @param millis int
     */
    public static void setStateUpdateInterval(int millis)
    {
        // The interval field itself never changes. The process-report timeout is only raised. For
        // example, millis 50 becomes interval 100, and the timeout becomes max(60000, 1100), which
        // is 60000.
        int interval = Math.max(100, millis);
        setProcessReportTimeout(Math.max(sProcessReportTimeout, interval + 1000));
    }

    public static void setTempDir(String path)
    {
    }

    /**
     * 获取缓存大小
     * 
     * @return int
     */
    public static int getBufferSize()
    {
        return bufferSize;
    }

    public static void setBufferSize(int size)
    {
    }

    public static int getCommonHttpThreadNum()
    {
        return commonHttpThreadNum;
    }

    public static void setCommonHttpThreadNum(int value)
    {
    }

    public static int getUploadThreadNum()
    {
        return uploadThreadNum;
    }

    public static void setUploadThreadNum(int value)
    {
    }

    public static int getDownloadThreadNum()
    {
        return downloadThreadNum;
    }

    public static void setDownloadThreadNum(int value)
    {
    }

    public static void setConnectTimeout(int millis)
    {
        sConnectTimeout = Math.max(millis, 2 * 1000);
    }

    public static void setProcessReportTimeout(int millis)
    {
        // Floors the value at 2000 and at stateUpdateInterval + 1000. With the default interval of
        // 1000, an input of 500 gives max(2000, 2000), which is 2000.
        sProcessReportTimeout = Math.max(Math.max(millis, 2 * 1000), stateUpdateInterval + 1000);
    }

    public static void setReadTimeout(int millis)
    {
        sReadTimeout = Math.max(millis, 2 * 1000);
    }

    public static int getLogLevel()
    {
        return logLevel;
    }

    public static int getStateUpdateInterval()
    {
        return stateUpdateInterval;
    }

    public static String getTempDir()
    {
        return tempDir;
    }

    static HttpHost getHttpHost()
    {
        return httpHost;
    }

    static Proxy getProxy()
    {
        return proxy;
    }

    public static void setProxy(String host, int port)
    {
        // A null host clears both the proxy and httpHost, so the two always change together.
        if (host != null)
        {
            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
            httpHost = new HttpHost(host, port, "http");
        }
        else
        {
            proxy = null;
            httpHost = null;
        }
    }

    public static boolean needWriteLog(int level)
    {
        // With the default level of 4, levels of 4 and above are logged.
        return level >= getLogLevel();
    }
}
