// Stand-in for xUtils 2 (not served by Maven Central): sends a request or downloads a file through
// OkHttp and reports start, progress, success, failure or cancel to the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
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
    private int poolSize = 3;
    private ExecutorService downloads;

    /** How many downloads of this instance run at once (3 unless set). */
    public HttpUtils configRequestThreadPoolSize(int size) {
        // Here the size applies only to download, and only if it is set before this instance's
        // first download creates its pool. xUtils sets the size of one pool that every HttpUtils
        // shares and that send uses as well.
        poolSize = Math.max(1, size);
        return this;
    }

    /**
     * Downloads url into target. With autoResume an existing partial file is continued (HTTP
     * Range); with autoRename the file takes the name the server gives or the URL's last part.
     */
    public synchronized HttpHandler<File> download(final String url, final String target,
            final boolean autoResume, final boolean autoRename, final RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<File>();
        if (downloads == null) {
            downloads = Executors.newFixedThreadPool(poolSize);
        }
        downloads.execute(new Runnable() {
            @Override
            public void run() {
                if (handler.isCancelled()) {
                    fail(handler, callBack, null);
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        handler.setState(HttpHandler.State.STARTED);
                        callBack.onStart();
                    }
                });
                try {
                    File file = new File(target);
                    long have = autoResume && file.exists() ? file.length() : 0;
                    Request.Builder request = new Request.Builder().url(url);
                    if (have > 0) {
                        request.header("RANGE", "bytes=" + have + "-");
                    }
                    Call call = CLIENT.newCall(request.build());
                    handler.setCall(call);
                    Response response = call.execute();
                    try {
                        int code = response.code();
                        if (code == 416 && have > 0) {
                            succeed(handler, callBack, file, code);
                            return;
                        }
                        if (code >= 300) {
                            throw new HttpException(code, response.message(), null);
                        }
                        boolean append = code == 206;
                        final long total = response.body().contentLength() + (append ? have : 0);
                        long done = append ? have : 0;
                        if (file.getParentFile() != null) {
                            file.getParentFile().mkdirs();
                        }
                        InputStream in = response.body().byteStream();
                        OutputStream out = new FileOutputStream(file, append);
                        try {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                                done += n;
                                final long current = done;
                                // Here a progress update is posted after every buffer read, while
                                // xUtils passes onLoading at most once per the callback's rate, a
                                // second unless changed.
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        handler.setState(HttpHandler.State.LOADING);
                                        callBack.onLoading(total, current, false);
                                    }
                                });
                            }
                        } finally {
                            out.close();
                        }
                        if (autoRename) {
                            File renamed = new File(file.getParentFile(), serverName(response, url));
                            if (!renamed.equals(file) && file.renameTo(renamed)) {
                                file = renamed;
                            }
                        }
                        succeed(handler, callBack, file, code);
                    } finally {
                        response.close();
                    }
                } catch (HttpException e) {
                    fail(handler, callBack, e);
                } catch (IOException e) {
                    fail(handler, callBack, new HttpException(0, e.getMessage(), e));
                }
            }
        });
        return handler;
    }

    private static String serverName(Response response, String url) {
        String disposition = response.header("Content-Disposition");
        int at = disposition == null ? -1 : disposition.indexOf("filename=");
        if (at >= 0) {
            return disposition.substring(at + 9).replace("\"", "").trim();
        }
        String path = HttpUrl.get(url).encodedPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private void succeed(final HttpHandler<File> handler, final RequestCallBack<File> callBack,
                         final File file, final int code) {
        post(new Runnable() {
            @Override
            public void run() {
                handler.setState(HttpHandler.State.SUCCESS);
                callBack.onSuccess(new ResponseInfo<File>(file, code));
            }
        });
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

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
                // Only this path reports cancellation: when a cancelled call fails, or when a
                // download is cancelled before it starts. A send cancelled after its response has
                // arrived still reaches onSuccess, whereas xUtils calls onCancelled from cancel
                // itself.
                if (handler.isCancelled()) {
                    handler.setState(HttpHandler.State.CANCELLED);
                    callBack.onCancelled();
                } else {
                    handler.setState(HttpHandler.State.FAILURE);
                    callBack.onFailure(error, error == null ? null : error.getMessage());
                }
            }
        });
    }
}
