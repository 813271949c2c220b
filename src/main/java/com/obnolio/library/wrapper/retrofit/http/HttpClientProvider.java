/*
 * One shared client has a 15 s connect timeout and 30 s read and write timeouts. The progress and
 * upload clients are derived from it with newBuilder, so they keep its settings and each adds only
 * an interceptor. Download progress wraps every network response body in a counting source, while
 * upload progress goes through ProgressInterceptor.
 */
package com.obnolio.library.wrapper.retrofit.http;

import com.obnolio.library.wrapper.retrofit.listener.ProgressListener;
import com.obnolio.library.wrapper.retrofit.listener.UploadProgressListener;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * The OkHttp clients behind the Retrofit services: plain, reporting download progress, and
 * reporting upload progress.
 */
public class HttpClientProvider {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    public static OkHttpClient getClient() {
        return CLIENT;
    }

    /**
     * A client whose response bodies report their reading to the listener. Without timeouts,
     * reading a large body is never cut off.
     */
    public static OkHttpClient getProgressClient(final ProgressListener listener, boolean withTimeouts) {
        // As a network interceptor it swaps the body of each response that comes from the network
        // for the counting one.
        OkHttpClient.Builder builder = CLIENT.newBuilder().addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                return response.newBuilder().body(progressBody(response.body(), listener)).build();
            }
        });
        if (!withTimeouts) {
            // In OkHttp a read timeout of zero means no timeout.
            builder.readTimeout(0, TimeUnit.SECONDS);
        }
        return builder.build();
    }

    public static OkHttpClient getUploadClient(UploadProgressListener listener) {
        return CLIENT.newBuilder().addInterceptor(new ProgressInterceptor(listener)).build();
    }

    private static ResponseBody progressBody(final ResponseBody body, final ProgressListener listener) {
        // This is -1 when the length is unknown, and the listener then receives -1 as the total.
        final long total = body.contentLength();
        BufferedSource source = Okio.buffer(new ForwardingSource(body.source()) {
            long read;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long n = super.read(sink, byteCount);
                // At end of stream read returns -1, which is not added to the count, and that call
                // is the one that reports done. For example, a 100-byte body read as 60 and then
                // 40 reports (60,100,false), (100,100,false) and then (100,100,true).
                read += n == -1 ? 0 : n;
                listener.onProgress(read, total, n == -1);
                return n;
            }
        });
        // The counting source replaces the original, with the same type and length.
        return ResponseBody.create(body.contentType(), total, source);
    }
}
