/*
 * Holds two lazily built OkHttpClient instances shared by all callers. Each is created on its
 * first request under the class lock, so each exists only once.
 */
package com.huawei.mcs.api.base;

import com.okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * The two shared OkHttp clients: one for ordinary requests, one for file transfers.
 */
public final class ApiClient
{
    private static OkHttpClient sClient;

    private static OkHttpClient sTransferClient;

    private ApiClient()
    {
    }

    public static synchronized OkHttpClient getInstance()
    {
        if (sClient == null)
        {
            // Connect and read time out after 60 s; the write timeout stays at the builder's
            // default.
            sClient = new OkHttpClient.Builder()
                .connectTimeout(60000, TimeUnit.MILLISECONDS)
                .readTimeout(60000, TimeUnit.MILLISECONDS)
                .build();
        }
        return sClient;
    }

    public static synchronized OkHttpClient getTransferOkHttpClient()
    {
        if (sTransferClient == null)
        {
            // Differs from the ordinary client only in also capping writes at 60 s, which matters
            // for large request bodies during uploads.
            sTransferClient = new OkHttpClient.Builder()
                .connectTimeout(60000, TimeUnit.MILLISECONDS)
                .readTimeout(60000, TimeUnit.MILLISECONDS)
                .writeTimeout(60000, TimeUnit.MILLISECONDS)
                .build();
        }
        return sTransferClient;
    }
}
