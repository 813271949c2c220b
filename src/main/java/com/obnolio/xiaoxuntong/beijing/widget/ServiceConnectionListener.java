/*
 * Connects the version update dialog to the download service. On connection it stores the binder,
 * sets downloading, registers the dialog's resultListener and starts the download. On
 * disconnection it only clears the downloading flag.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obnolio.xiaoxuntong.bj.service.DownloadService;

/**
 * 后台下载Service连接监听器
 *
 */
class ServiceConnectionListener implements ServiceConnection {
    final VersionUpdateDialog dialog;

    ServiceConnectionListener(VersionUpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        dialog.downloadBinder = (DownloadService.DownloadBinder) service;
        dialog.downloading = true;
        // The listener is attached before beginDownload is called, so it is in place when the
        // download starts.
        dialog.downloadBinder.setProgressListener(dialog.resultListener);
        dialog.downloadBinder.beginDownload();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        dialog.downloading = false;
    }
}
