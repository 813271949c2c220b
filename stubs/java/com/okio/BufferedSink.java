// Stand-in for the relocated okio BufferedSink: hands on to the served okio.BufferedSink.
package com.okio;

import java.io.IOException;

public class BufferedSink {
    final okio.BufferedSink delegate;

    public BufferedSink(okio.BufferedSink delegate) {
        this.delegate = delegate;
    }

    public void write(Buffer source, long byteCount) throws IOException {
        delegate.write(source.buffer, byteCount);
    }

    public void write(byte[] data) throws IOException {
        delegate.write(data);
    }

    public void flush() throws IOException {
        delegate.flush();
    }
}
