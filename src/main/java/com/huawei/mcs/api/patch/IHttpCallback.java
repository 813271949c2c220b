/*
 * The events an HTTP client reports for one request; each one is passed the request it concerns.
 */
package com.huawei.mcs.api.patch;

import com.huawei.mcs.api.patch.exception.UnsupportedHttpCodeException;
import com.okhttp3.Response;

/**
 * Events of one HTTP request sent by HttpClient.
 */
public interface IHttpCallback
{
    void onStart(IHttpRequest request);

    /**
     * May throw UnsupportedHttpCodeException to refuse a response by its code, as
     * SimpleHttpCallback does for codes outside 2xx.
     */
    void onResponseCode(IHttpRequest request, Response response) throws UnsupportedHttpCodeException;

    void onResult(IHttpRequest request, Response response);

    void onError(IHttpRequest request, Throwable throwable);

    void onCancel(IHttpRequest request);

    void onFinish(IHttpRequest request);

    void onPause(IHttpRequest request);

    void onProcess(IHttpRequest request, long totalLen, long currLen);
}
