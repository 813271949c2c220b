// Stand-in for the relocated OkHttp Headers: hands on to the served okhttp3.Headers.
package com.okhttp3;

public final class Headers {
    final okhttp3.Headers delegate;

    Headers(okhttp3.Headers delegate) {
        this.delegate = delegate;
    }

    public String get(String name) {
        return delegate.get(name);
    }

    public static final class Builder {
        private final okhttp3.Headers.Builder builder = new okhttp3.Headers.Builder();

        public Builder add(String name, String value) {
            builder.add(name, value);
            return this;
        }

        public Builder set(String name, String value) {
            builder.set(name, value);
            return this;
        }

        public String get(String name) {
            return builder.get(name);
        }

        public Headers build() {
            return new Headers(builder.build());
        }
    }
}
