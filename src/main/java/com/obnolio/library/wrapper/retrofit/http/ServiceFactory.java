/*
 * Builds Retrofit service proxies that parse responses with Gson and can return RxJava2 types,
 * picking an OkHttp client from HttpClientProvider for each call: plain, progress, upload-progress
 * or download-progress. Each factory keeps one builder, and every create call sets its client on
 * that builder and then builds a new Retrofit. A later call therefore changes the client for later
 * builds, but not for proxies already made.
 */
package com.obnolio.library.wrapper.retrofit.http;

import com.obnolio.library.wrapper.retrofit.listener.ProgressListener;
import com.obnolio.library.wrapper.retrofit.listener.UploadProgressListener;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 接口实现类工厂
 *
 */

public class ServiceFactory {
    private Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl("http://www.baidu.com")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create());//rxjava  特殊处理

    private ServiceFactory() {
    }

    public static ServiceFactory newInstance() {
        return new ServiceFactory();
    }

    public <T> T createService(Class<T> service) {
        return builder.client(HttpClientProvider.getClient()).build().create(service);
    }

    public <T> T createServiceWithProgress(Class<T> service, final ProgressListener listener) {
        return builder.client(HttpClientProvider.getProgressClient(listener, true)).build().create(service);
    }

    public <T> T createServiceWithUploadProgress(Class<T> service, final UploadProgressListener listener) {
        return builder.client(HttpClientProvider.getUploadClient(listener)).build().create(service);
    }

    public <T> T createServiceWithDownloadProgress(Class<T> service, final ProgressListener listener) {
        // Uses the same client getter as createServiceWithProgress, but passes the flag as false
        // instead of true.
        return builder.client(HttpClientProvider.getProgressClient(listener, false)).build().create(service);
    }
}
