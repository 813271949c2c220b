/*
 * A no-op IHttpCallback that subclasses extend, overriding only the events they need; the one
 * check it adds is the 2xx test on the response code.
 */
package com.huawei.mcs.api.patch;

import com.huawei.mcs.api.patch.exception.UnsupportedHttpCodeException;
import com.okhttp3.Response;

/**
 * Base callback: does nothing, except that onResponseCode refuses any code outside 2xx.
 */
public class SimpleHttpCallback implements IHttpCallback
{
    @Override
    public void onStart(IHttpRequest request)
    {
    }

    @Override
    public void onResponseCode(IHttpRequest request, Response response) throws UnsupportedHttpCodeException
    {
        int code = response.code();
        // Accepts only 200 to 299: 204 passes, while 304 or 500 throws an exception that carries
        // that code.
        if (code < 200 || code >= 300)
        {
            throw new UnsupportedHttpCodeException(code);
        }
    }

    @Override
    public void onResult(IHttpRequest request, Response response)
    {
    }

    @Override
    public void onError(IHttpRequest request, Throwable throwable)
    {
    }

    @Override
    public void onCancel(IHttpRequest request)
    {
    }

    @Override
    public void onFinish(IHttpRequest request)
    {
    }

    @Override
    public void onPause(IHttpRequest request)
    {
    }

    @Override
    public void onProcess(IHttpRequest request, long totalLen, long currLen)
    {
    }
}
