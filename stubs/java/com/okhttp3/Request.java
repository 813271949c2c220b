// Stand-in for the relocated, changed OkHttp Request: its fields are open to subclasses (the app's
// api.patch.Request extends it); OkHttpClient turns it into a served okhttp3.Request.
package com.okhttp3;

import okhttp3.HttpUrl;

public class Request {
    protected HttpUrl url;
    protected String method;
    protected Headers headers;
    protected RequestBody body;

    protected Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers.build();
        this.body = builder.body;
    }

    public HttpUrl url() {
        return url;
    }

    public String method() {
        return method;
    }

    public String header(String name) {
        return headers == null ? null : headers.get(name);
    }

    public RequestBody body() {
        return body;
    }

    okhttp3.Request toOk() {
        okhttp3.Request.Builder b = new okhttp3.Request.Builder().url(url);
        if (headers != null) {
            b.headers(headers.delegate);
        }
        String m = method == null ? (body != null ? "POST" : "GET") : method;
        okhttp3.RequestBody okBody = body == null ? null : body.toOk();
        if (okBody == null && okhttp3.internal.http.HttpMethod.requiresRequestBody(m)) {
            okBody = okhttp3.RequestBody.create(null, new byte[0]);
        }
        if (okBody != null && !okhttp3.internal.http.HttpMethod.permitsRequestBody(m)) {
            okBody = null;
        }
        return b.method(m, okBody).build();
    }

    @Override
    public String toString() {
        return "Request{method=" + method + ", url=" + url + '}';
    }

    public static class Builder {
        public HttpUrl url;
        String method = "GET";
        Headers.Builder headers = new Headers.Builder();
        RequestBody body;

        public Builder url(String url) {
            this.url = HttpUrl.get(url);
            return this;
        }

        /** A null value leaves the header out. */
        public Builder header(String name, String value) {
            if (value != null) {
                headers.set(name, value);
            }
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.add(name, value);
            return this;
        }

        public Builder post(RequestBody body) {
            this.method = "POST";
            this.body = body;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
