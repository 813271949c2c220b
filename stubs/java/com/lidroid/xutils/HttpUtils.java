// Stand-in for xUtils 2 (not served by Maven Central): sends a request through OkHttp and reports
// start, success or failure to the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   final RequestCallBack<T> callBack) {
        final HttpHandler<T> handler = new HttpHandler<T>();
        Request.Builder request = new Request.Builder();
        HttpUrl httpUrl = HttpUrl.get(url);
        if (method == HttpRequest.HttpMethod.GET || method == HttpRequest.HttpMethod.HEAD) {
            request.url(params == null ? httpUrl : params.withQuery(httpUrl)).method(method.name(), null);
        } else {
            request.url(httpUrl).method(method.name(),
                    params == null ? new FormBody.Builder().build() : params.toBody());
        }
        handler.setState(HttpHandler.State.STARTED);
        callBack.onStart();
        Call call = CLIENT.newCall(request.build());
        handler.setCall(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                fail(handler, callBack, new HttpException(0, e.getMessage(), e));
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                final String body;
                try {
                    body = response.body().string();
                } finally {
                    response.close();
                }
                final int code = response.code();
                if (code >= 300) {
                    fail(handler, callBack, new HttpException(code, body, null));
                    return;
                }
                mainHandler.post(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        handler.setState(HttpHandler.State.SUCCESS);
                        callBack.onSuccess(new ResponseInfo<T>((T) body, code));
                    }
                });
            }
        });
        return handler;
    }

    private <T> void fail(final HttpHandler<T> handler, final RequestCallBack<T> callBack,
                          final HttpException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (handler.isCancelled()) {
                    handler.setState(HttpHandler.State.CANCELLED);
                    callBack.onCancelled();
                } else {
                    handler.setState(HttpHandler.State.FAILURE);
                    callBack.onFailure(error, error.getMessage());
                }
            }
        });
    }
}
