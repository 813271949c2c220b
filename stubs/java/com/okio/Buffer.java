// Stand-in for the relocated okio Buffer: hands on to the served okio.Buffer.
package com.okio;

public class Buffer {
    final okio.Buffer buffer = new okio.Buffer();

    public long size() {
        return buffer.size();
    }
}
