// Stand-in for the relocated OkHttp ResponseBody (subclassed by the app); reads through okio.
package com.okhttp3;

import okio.BufferedSource;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public abstract class ResponseBody implements Closeable {
    public abstract MediaType contentType();

    public abstract long contentLength();

    public abstract BufferedSource source();

    public final InputStream byteStream() {
        return source().inputStream();
    }

    public final byte[] bytes() throws IOException {
        try {
            return source().readByteArray();
        } finally {
            close();
        }
    }

    public final String string() throws IOException {
        return new String(bytes(), "UTF-8");
    }

    @Override
    public void close() {
        try {
            source().close();
        } catch (IOException ignored) {
        }
    }

    static ResponseBody wrap(final okhttp3.ResponseBody ok) {
        if (ok == null) {
            return null;
        }
        final BufferedSource source = ok.source();
        return new ResponseBody() {
            @Override
            public MediaType contentType() {
                return ok.contentType() == null ? null : MediaType.parse(ok.contentType().toString());
            }

            @Override
            public long contentLength() {
                return ok.contentLength();
            }

            @Override
            public BufferedSource source() {
                return source;
            }
        };
    }

    okhttp3.ResponseBody toOk() {
        MediaType t = contentType();
        return okhttp3.ResponseBody.create(t == null ? null : t.delegate, contentLength(), source());
    }
}
