/*
 * Links the bound download service to ApkDownloadDialog. On connect it stores the binder on the
 * dialog, registers the dialog's progress listener, and only then starts the download, so no
 * report comes before registration. Disconnects are ignored.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obnolio.xiaoxuntong.bj.service.DownloadService;

class DownloadServiceConnection implements ServiceConnection {
  final ApkDownloadDialog dialog;

  DownloadServiceConnection(ApkDownloadDialog dialog) {
    this.dialog = dialog;
  }

  public void onServiceConnected(ComponentName componentName, IBinder binder) {
    dialog.downloadBinder = ((DownloadService.DownloadBinder) binder);
    dialog.downloadBinder.setProgressListener(dialog.downloadListener);
    dialog.downloadBinder.beginDownload();
  }

  public void onServiceDisconnected(ComponentName componentName) {
  }
}
