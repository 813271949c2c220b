// Stand-in for the relocated OkHttp Call: runs the app's Request through a served okhttp3.Call.
package com.okhttp3;

import java.io.IOException;

/**
 * Unlike OkHttp's Call, an interface that also offers clone, isExecuted and timeout, this is a
 * final class without them.
 */
public final class Call {
    private final Request request;
    private final okhttp3.Call delegate;

    Call(Request request, okhttp3.Call delegate) {
        this.request = request;
        this.delegate = delegate;
    }

    public Request request() {
        return request;
    }

    public Response execute() throws IOException {
        okhttp3.Response r = delegate.execute();
        return new Response(r, request, ResponseBody.wrap(r.body()));
    }

    public void enqueue(final Callback callback) {
        delegate.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                callback.onFailure(Call.this, e);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response r) throws IOException {
                callback.onResponse(Call.this, new Response(r, request, ResponseBody.wrap(r.body())));
            }
        });
    }

    public void cancel() {
        delegate.cancel();
    }

    public boolean isCanceled() {
        return delegate.isCanceled();
    }
}
