// Stand-in for the relocated OkHttp Response: wraps a served okhttp3.Response, keeping the app's request.
package com.okhttp3;

public final class Response {
    final okhttp3.Response delegate;
    private final Request request;
    private final ResponseBody body;

    Response(okhttp3.Response delegate, Request request, ResponseBody body) {
        this.delegate = delegate;
        this.request = request;
        this.body = body;
    }

    public int code() {
        return delegate.code();
    }

    public String header(String name) {
        return delegate.header(name);
    }

    public ResponseBody body() {
        return body;
    }

    public Request request() {
        return request;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    okhttp3.Response toOk() {
        return delegate.newBuilder().body(body == null ? null : body.toOk()).build();
    }

    @Override
    public String toString() {
        return "Response{code=" + code() + ", request=" + request + '}';
    }

    public static final class Builder {
        private final Response from;
        private ResponseBody body;

        Builder(Response from) {
            this.from = from;
            this.body = from.body;
        }

        public Builder body(ResponseBody body) {
            this.body = body;
            return this;
        }

        public Response build() {
            return new Response(from.delegate, from.request, body);
        }
    }
}
