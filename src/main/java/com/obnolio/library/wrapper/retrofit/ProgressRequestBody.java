/*
 * Wraps another request body and passes its content type and length through. In writeTo the
 * wrapped body writes through a counting sink, so every chunk reports the running total to the
 * listener.
 */
package com.obnolio.library.wrapper.retrofit;

import com.obnolio.library.wrapper.retrofit.listener.UploadProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * A request body that reports each chunk written to the listener (bytes so far, total, done).
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody body;
    private final UploadProgressListener listener;

    public ProgressRequestBody(RequestBody body, UploadProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // If the wrapped body gives -1 for an unknown length, written never equals total, so done
        // is never reported as true.
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                listener.onProgress(written, total, written == total);
            }
        });
        body.writeTo(counting);
        // The flush pushes the last buffered bytes into the real sink, and with them the final
        // progress report.
        counting.flush();
    }
}
