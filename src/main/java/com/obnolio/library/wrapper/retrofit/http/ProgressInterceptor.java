/*
 * OkHttp interceptor that routes each request that has a body through ProgressRequestBody, so the
 * upload listener given at construction is told of the bytes written. Requests without a body go
 * on untouched.
 */
package com.obnolio.library.wrapper.retrofit.http;

import com.obnolio.library.wrapper.retrofit.ProgressRequestBody;
import com.obnolio.library.wrapper.retrofit.listener.UploadProgressListener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp 拦截器 拦截上传请求
 *
 */
public class ProgressInterceptor implements Interceptor {

    /** 上传进度监听接口 */
    private UploadProgressListener progressListener;

    /**
     * 构造 ProgressInterceptor
     *
     * @param listener 上传进度监听
     */
    public ProgressInterceptor(UploadProgressListener listener) {
        progressListener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // Requests such as GET carry no body, so there is nothing to measure and the request is
        // passed on as it is.
        if (originalRequest.body() == null) {
            return chain.proceed(originalRequest);
        }
        // newBuilder keeps the URL and headers and only swaps the body; method() gets the original
        // verb so it does not change.
        Request progressRequest = originalRequest.newBuilder()                              // 指定写入进度监听器 ProgressRequestBody
            .method(originalRequest.method(), new ProgressRequestBody(originalRequest.body(), progressListener))
            .build();
        return chain.proceed(progressRequest);
    }
}
