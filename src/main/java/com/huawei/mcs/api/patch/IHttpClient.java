package com.huawei.mcs.api.patch;

/**
 * Sends requests; addRequest returns the id cancelRequest takes (0 = not started).
 */
public interface IHttpClient
{
    int addRequest(IHttpRequest request, IHttpCallback callback);

    void cancelAll();

    void cancelRequest(int id);

    void pauseRequest(int id);

    void resumeRequest(int id);
}
