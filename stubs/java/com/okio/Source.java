// Stand-in for the relocated okio Source: wraps a served okio.Source.
package com.okio;

import java.io.Closeable;
import java.io.IOException;

public class Source implements Closeable {
    final okio.Source source;

    Source(okio.Source source) {
        this.source = source;
    }

    @Override
    public void close() throws IOException {
        source.close();
    }
}
