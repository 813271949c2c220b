/*
 * Downloads the update on a worker thread, resuming from the temporary file's length when it is
 * non-zero. It sends an HTTPS request with a byte Range header and learns the total size from
 * Content-Range or Content-Length. The body is written into the temporary file at the resume
 * offset. Progress, completion and errors reach the service's handler as codes 1, 0 and 4 to 6.
 * The shared finished flag marks the end and lets a pause stop the loop.
 */
package com.obnolio.xiaoxuntong.bj.service;

import android.os.Message;
import android.text.TextUtils;

import com.obnolio.xiaoxuntong.bj.config.ServerAddress;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Download task runnable.
 */
class DownloadRunnable implements Runnable {

    /** Parent service instance. */
    final DownloadService service;

    DownloadRunnable(DownloadService service) {
        this.service = service;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        RandomAccessFile rndFile = null;
        try {
            LogUtils2.logMessage("apkUrl=:" + service.downloadUrl);
            URL url = new URL(ServerAddress.resolve(service.downloadUrl.replaceAll("http://", "https://")));
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("User-Agent", "PacificHttpClient");
            conn.setRequestProperty("Accept-Encoding", "identity");
            LogUtils2.logMessage("downloadedSize:" + service.downloadedSize);
            // downloadedSize was set by prepareFiles to the temporary file's length.
            if (service.downloadedSize > 0) {
                conn.setRequestProperty("RANGE", "bytes=" + service.downloadedSize + "-");
            }
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.connect();

            // 获取下载文件的size
            if (conn.getHeaderFields().containsKey("Content-Range")) {
                String[] temp = conn.getHeaderField("Content-Range").split("/");
                service.totalSize = Long.parseLong(temp[1].trim());
            } else {
                service.downloadedSize = 0L;
                service.lastProgress = 0;
                if (conn.getHeaderFields().containsKey("Content-Length")) {
                    String length = conn.getHeaderField("Content-Length");

                    if (!TextUtils.isEmpty(length)) {
                        service.totalSize = Long.parseLong(length);
                    }
                }
            }

            // 判断当前是否是完整的文件(因为文件没下载完全就停止,之后就继续下载导致downloadSize已经超出文件的总size)
            if (service.downloadedSize > 0 && service.totalSize > 0
                    && service.downloadedSize >= service.totalSize) {
                service.handler.sendEmptyMessage(0);
                service.finished = true;
                return;
            }

            int size = conn.getContentLength();
            // 判断空间是否足够
            if (size > CommonUtil2.getExternalStorageAvailableSize()) {
                service.handler.sendEmptyMessage(4);
                return;
            }

            inputStream = conn.getInputStream();
            rndFile = new RandomAccessFile(DownloadService.tempFilePath, "rwd");
            rndFile.seek(service.downloadedSize);
            long downLoadCount = service.downloadedSize;

            LogUtils2.logMessage("********* count = downloadedSize:" + service.downloadedSize);

            byte[] buffer = new byte[8192];
            while (true) {
                int length = inputStream.read(buffer);
                downLoadCount += length;
                // The percent is cumulative bytes over the full size: for example, 2500 of 5000
                // bytes gives 50.
                service.progress = (int) ((float) downLoadCount / service.totalSize * 100);

                Message msg = service.handler.obtainMessage();
                msg.what = 1;
                msg.arg1 = service.progress;

                // A message is posted only when the percent has risen by at least one since the
                // last one sent, which keeps the handler and listener from getting a message for
                // every chunk.
                if (service.progress >= service.lastProgress + 1) {
                    service.handler.sendMessage(msg);
                    service.lastProgress = service.progress;
                    if (service.progressListener != null) {
                        service.progressListener.onResult(service.progress);
                    }
                }
                // A read of zero or less ends the loop as a finished download, and code 0 makes
                // the handler rename the file and install it.
                if (length > 0) {
                    rndFile.write(buffer, 0, length);
                } else {
                    service.handler.sendEmptyMessage(0);
                    service.finished = true;
                    break;
                }
                // pauseDownload can set finished from another thread. The field is volatile, so
                // the loop sees the change and stops after the current chunk.
                if (service.finished) {
                    break;
                }
            }
            rndFile.close();
            inputStream.close();
        } catch (MalformedURLException e) {
            service.handler.sendEmptyMessage(5);
            service.finished = true;
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            service.handler.sendEmptyMessage(5);
        } catch (Exception e) {
            e.printStackTrace();
            service.handler.sendEmptyMessage(6);
        } finally {
            CommonUtil2.closeQuietly(rndFile);
            CommonUtil2.closeQuietly(inputStream);
            if (conn != null) {
                conn.disconnect();
            }
        }
        service.finished = true;
    }
}
