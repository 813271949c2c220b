// Stand-in for the relocated OkHttp RequestBody (subclassed by the app); sent through the served okhttp3.
package com.okhttp3;

import okio.BufferedSink;

import java.io.IOException;

public abstract class RequestBody {
    public abstract MediaType contentType();

    public long contentLength() throws IOException {
        return -1;
    }

    public abstract void writeTo(BufferedSink sink) throws IOException;

    public static RequestBody create(final MediaType type, final byte[] content) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return type;
            }

            @Override
            public long contentLength() {
                return content.length;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.write(content);
            }
        };
    }

    okhttp3.RequestBody toOk() {
        final RequestBody self = this;
        return new okhttp3.RequestBody() {
            @Override
            public okhttp3.MediaType contentType() {
                MediaType t = self.contentType();
                return t == null ? null : t.delegate;
            }

            @Override
            public long contentLength() throws IOException {
                return self.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                self.writeTo(sink);
            }
        };
    }
}
