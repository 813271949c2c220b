/*
 * Decorates an OkHttp download body so reading it reports progress through
 * IHttpCallback.onProcess; the content type and length come unchanged from the wrapped body.
 */
package com.huawei.mcs.base.request;

import com.huawei.mcs.api.patch.IHttpCallback;
import com.huawei.mcs.api.patch.request.DownloadRequest;
import com.okhttp3.MediaType;
import com.okhttp3.ResponseBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Wraps a download body and reports, while it is read, the bytes of the whole file received so far
 * (the local offset included) at most once per state-update interval and at the end.
 */
public class DownloadProgressResponseBody extends ResponseBody
{
    private static final long MIN_INTERVAL = 1000;

    private final DownloadRequest mRequest;

    private final ResponseBody mBody;

    private final IHttpCallback mCallback;

    private BufferedSource mSource;

    public DownloadProgressResponseBody(DownloadRequest request, ResponseBody body, IHttpCallback callback)
    {
        mRequest = request;
        mBody = body;
        mCallback = callback;
    }

    @Override
    public MediaType contentType()
    {
        return mBody.contentType();
    }

    @Override
    public long contentLength()
    {
        return mBody.contentLength();
    }

    @Override
    public BufferedSource source()
    {
        // The wrapped source is built once and cached, so every caller reads through the same
        // counter.
        if (mSource == null)
        {
            // A resumed download starts at the local file offset, clamped at 0; an unknown length
            // (-1) makes the total 0. Example: offset 1000 and length 4000 give total 5000, and
            // after 1500 bytes are read the report is 2500 of 5000.
            final long offset = mRequest.getBaseDownloadInput() == null ? 0
                : Math.max(0, mRequest.getBaseDownloadInput().getLocalFileOffset());
            final long length = contentLength();
            final long total = length < 0 ? 0 : offset + length;
            mSource = Okio.buffer(new ForwardingSource(mBody.source())
            {
                private long read;

                private long lastTime;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException
                {
                    long n = super.read(sink, byteCount);
                    if (n > 0)
                    {
                        read += n;
                    }
                    long now = System.currentTimeMillis();
                    // lastTime starts at 0, so the first read reports; end of stream (-1) reports
                    // whatever the interval, and a read of 0 bytes adds nothing but may still
                    // report.
                    if (mCallback != null && (n == -1 || now - lastTime >= MIN_INTERVAL))
                    {
                        lastTime = now;
                        mCallback.onProcess(mRequest, total, offset + read);
                    }
                    return n;
                }
            });
        }
        return mSource;
    }
}
