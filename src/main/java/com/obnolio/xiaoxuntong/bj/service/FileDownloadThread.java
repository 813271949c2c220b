/*
 * Downloads one URL with an Apache HTTP GET on its own thread and writes the body to a local file,
 * optionally prefixed with a marker header from ImageUtil. Only a 200 response writes anything.
 * Once the file is complete, the callback, if set, gets the path, and when a context is also set a
 * broadcast with msg 2 follows. Every exception is caught and printed, so a failed download gives
 * no callback.
 */
package com.obnolio.xiaoxuntong.bj.service;

import android.content.Context;
import android.content.Intent;

import com.obnolio.xiaoxuntong.bj.util.ImageUtil;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * File download thread.
 *
 * <p>Downloads a file by URL and writes it to the local path.</p>
 */
public class FileDownloadThread extends Thread {

    /**
     * Download callback.
     */
    public interface DownloadCallback {
        /**
         * Called after download completes.
         *
         * @param fileName saved file path
         */
        void onDownloaded(String fileName);
    }

    /** Download callback. */
    private DownloadCallback callback = null;
    /** File path. */
    private String filePath;
    /** Remote URL. */
    private String url;
    /** Whether to add a marker header. */
    private boolean lockFile;
    /** Context (optional). */
    private Context context;

    public FileDownloadThread(String filePath, String url, Context context, DownloadCallback callback, boolean lockFile) {
        this(filePath, url, context, lockFile);
        this.callback = callback;
    }

    public FileDownloadThread(String filePath, String url, Context context, boolean lockFile) {
        this.url = url;
        this.filePath = filePath;
        this.context = context;
        this.lockFile = lockFile;
    }

    public FileDownloadThread(String filePath, String url, boolean lockFile) {
        this(filePath, url, null, lockFile);
    }

    public void run() {
        InputStream is = null;
        FileOutputStream os = null;
        try {
            HttpGet httpRequest = new HttpGet(url);
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient.execute(httpRequest);

            if (response.getStatusLine().getStatusCode() == 200) {
                is = response.getEntity().getContent();

                File file = new File(filePath);
                LogUtils2.logWarning("XXT", "*** is.available()=" + is.available());
                LogUtils2.logWarning("XXT", "*** fileName=" + filePath);
                LogUtils2.logWarning("XXT", "*** file.exists()=" + file.exists() + ", file.length=" + file.length());
                // createNewFile leaves an existing file in place, but the FileOutputStream then
                // truncates it, so the file is rewritten from the start.
                file.createNewFile(); // 创建文件
                os = new FileOutputStream(file);

                // With lockFile the marker header goes in before any body bytes, so the saved file
                // is longer than the download.
                if (lockFile) {
                    ImageUtil.writeMagicHeader(os);
                }

                byte[] bts = new byte[8192];
                int i;
                // read returns -1 at the end of the stream. A return of 0 writes nothing and reads
                // again.
                while ((i = is.read(bts)) >= 0) {
                    os.write(bts, 0, i);
                }
                os.flush();
                // The streams are closed before the callback so the receiver sees a complete file.
                // The finally block closes them again and ignores any error.
                os.close();
                is.close();

                if (callback != null) {
                    callback.onDownloaded(filePath);
                    // The broadcast needs both a callback and a context. Only the first
                    // constructor sets a callback, and AdHttpCallback passes the service as the
                    // context.
                    if (context != null) {
                        Intent intent = new Intent();
                        intent.setAction("com.obnolio.xiaoxuntong.bj.action.RECV_MSG");
                        intent.putExtra("msg", 2);
                        context.sendBroadcast(intent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e2) {
            }
        }
    }
}
