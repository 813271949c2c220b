// Stand-in for the relocated OkHttp client: hands on to the served okhttp3.OkHttpClient.
package com.okhttp3;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public final class OkHttpClient {
    final okhttp3.OkHttpClient delegate;

    OkHttpClient(okhttp3.OkHttpClient delegate) {
        this.delegate = delegate;
    }

    public OkHttpClient() {
        this(new okhttp3.OkHttpClient());
    }

    public Call newCall(Request request) {
        return new Call(request, delegate.newCall(request.toOk()));
    }

    public Dispatcher dispatcher() {
        return new Dispatcher(delegate.dispatcher());
    }

    public Builder newBuilder() {
        return new Builder(delegate.newBuilder());
    }

    public static final class Builder {
        private final okhttp3.OkHttpClient.Builder builder;

        Builder(okhttp3.OkHttpClient.Builder builder) {
            this.builder = builder;
        }

        public Builder() {
            this(new okhttp3.OkHttpClient.Builder());
        }

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        public Builder writeTimeout(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        public Builder addNetworkInterceptor(final Interceptor interceptor) {
            builder.addNetworkInterceptor(new okhttp3.Interceptor() {
                @Override
                public okhttp3.Response intercept(final okhttp3.Interceptor.Chain okChain) throws IOException {
                    Response out = interceptor.intercept(new Interceptor.Chain() {
                        @Override
                        public Request request() {
                            return new Request(new Request.Builder()) {
                                {
                                    url = okChain.request().url();
                                    method = okChain.request().method();
                                }
                            };
                        }

                        @Override
                        public Response proceed(Request request) throws IOException {
                            okhttp3.Response r = okChain.proceed(okChain.request());
                            return new Response(r, request, ResponseBody.wrap(r.body()));
                        }
                    });
                    return out.toOk();
                }
            });
            return this;
        }

        public OkHttpClient build() {
            return new OkHttpClient(builder.build());
        }
    }
}
