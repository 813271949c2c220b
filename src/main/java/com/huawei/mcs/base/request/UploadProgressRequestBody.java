/*
 * Streams a local file, starting after a resume offset, as an OkHttp request body while reporting
 * upload progress to an IHttpCallback. The constructor fixes the file, content type and offset
 * from the upload input; contentLength() gives the bytes left after that offset, and writeTo()
 * copies them in reads of up to 8192 bytes until end of file or until the request is canceled,
 * reporting progress in whole-file terms at most about once per second.
 */
package com.huawei.mcs.base.request;

import android.util.Log;

import com.huawei.mcs.api.patch.IHttpCallback;
import com.huawei.mcs.api.patch.IHttpRequest;
import com.huawei.mcs.cloud.trans.data.pcuploadfile.BaseUploadInput;
import com.huawei.tep.utils.Logger;
import com.okhttp3.MediaType;
import com.okhttp3.RequestBody;

import java.io.File;
import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class UploadProgressRequestBody extends RequestBody {
    /**
     * Minimum gap in milliseconds between two progress reports.
     */
    private static final int MIN_DELAY_TIME = 1000;
    /**
     * Largest number of bytes read from the file in one loop iteration.
     */
    private static final int SEGMENT_SIZE = 8192;
    /**
     * Time of this body's last progress report for the once-per-second throttle; 0 until the
     * first report.
     */
    private long lastTime;
    private IHttpRequest mRequest;
    private IHttpCallback mCallback;
    private MediaType mContentType;
    private File mFile;
    /**
     * Bytes of the file already sent; writeTo skips them and progress reports add them back.
     */
    private final long mTransSize;

    public UploadProgressRequestBody(IHttpRequest request, BaseUploadInput input, IHttpCallback callback) {
        this.mRequest = request;
        this.mContentType = MediaType.parse(input.getContentType());
        this.mFile = new File(input.getLocalPath());
        this.mTransSize = input.getTransSize();
        this.mCallback = callback;
    }

    @Override
    public long contentLength() {
        // Example: a 10000-byte file with mTransSize 4000 gives a body of 6000 bytes.
        return this.mFile.length() - this.mTransSize;
    }

    @Override
    public MediaType contentType() {
        return this.mContentType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSource bufferedSource = null;
        try {
            try {
                bufferedSource = Okio.buffer(Okio.source(this.mFile));
                if (this.mTransSize > 0) {
                    bufferedSource.skip(this.mTransSize);
                }
                Buffer buffer = new Buffer();
                long contentLength = contentLength();
                long writeLen = 0;
                while (true) {
                    // Each read fills the buffer and sink.write moves exactly those bytes out, so
                    // the buffer is empty again at the start of the next round.
                    long read = bufferedSource.read(buffer, SEGMENT_SIZE);
                    // A canceled request ends the loop without an exception, so the sink then
                    // receives fewer bytes than contentLength().
                    if (read != -1 && !this.mRequest.isCanceled()) {
                        sink.write(buffer, read);
                        writeLen += read;
                        long curTime = System.currentTimeMillis();
                        // report progress at most once per second, except for the first and the last chunk
                        if (!(curTime - lastTime >= MIN_DELAY_TIME || lastTime == 0 || writeLen == contentLength)) {
                            continue;
                        }
                        Log.d("UploadRequestBody", new StringBuilder().append("writeTo --> ").append(writeLen == contentLength ? "end" : "progress").toString());
                        lastTime = curTime;
                        // Totals are reported for the whole file: with the example above, after
                        // 2000 written bytes this reports 6000 of 10000.
                        this.mCallback.onProcess(this.mRequest, this.mTransSize + contentLength, this.mTransSize + writeLen);
                        continue;
                    }
                    break;
                }
            } catch (Exception e) {
                Logger.e("UploadProgressRequestBody", e.toString());
                if (e instanceof IOException) {
                    throw (IOException) e;
                }
                throw new IOException(e);
            }
        } catch (Throwable th) {
            // The file source is closed on the failing path here and on the normal path below.
            if (bufferedSource != null) {
                bufferedSource.close();
            }
            throw th;
        }
        if (bufferedSource != null) {
            bufferedSource.close();
        }
    }
}
