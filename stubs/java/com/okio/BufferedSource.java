// Stand-in for the relocated okio BufferedSource: hands on to the served okio.BufferedSource.
package com.okio;

import java.io.IOException;
import java.io.InputStream;

public class BufferedSource extends Source {
    final okio.BufferedSource delegate;

    public BufferedSource(okio.BufferedSource delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    public void skip(long byteCount) throws IOException {
        delegate.skip(byteCount);
    }

    public long read(Buffer sink, long byteCount) throws IOException {
        return delegate.read(sink.buffer, byteCount);
    }

    public InputStream inputStream() {
        return delegate.inputStream();
    }

    public okio.BufferedSource unwrap() {
        return delegate;
    }
}
