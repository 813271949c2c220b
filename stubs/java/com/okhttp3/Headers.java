// Stand-in for the relocated OkHttp Headers: hands on to the served okhttp3.Headers.
package com.okhttp3;

import java.nio.charset.StandardCharsets;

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

        /**
         * A value with chars past ASCII (the SDK writes a file name's UTF-8 bytes one char each)
         * goes out as those bytes: okhttp3 writes a value's chars in UTF-8.
         */
        public Builder add(String name, String value) {
            if (value.chars().allMatch(c -> c < 0x80)) {
                builder.add(name, value);
            } else {
                builder.addUnsafeNonAscii(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
            return this;
        }

        public Builder set(String name, String value) {
            builder.removeAll(name);
            return add(name, value);
        }

        public String get(String name) {
            return builder.get(name);
        }

        public Headers build() {
            return new Headers(builder.build());
        }
    }
}
