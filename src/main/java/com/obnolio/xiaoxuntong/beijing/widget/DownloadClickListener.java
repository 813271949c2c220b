/*
 * Confirm-button handler that starts the APK download flow by calling startDownload on its dialog.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.view.View;

class DownloadClickListener implements View.OnClickListener {
  final ApkDownloadDialog dialog;

  DownloadClickListener(ApkDownloadDialog dialog) {
    this.dialog = dialog;
  }

  public void onClick(View view) {
    dialog.startDownload();
  }
}
