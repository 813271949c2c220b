/*
 * Download callback: "finish" dismisses the dialog. Any other value must be an Integer percentage,
 * which is passed to progressHandler as message.what.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

class DownloadProgressListener implements ApkDownloadDialog.DownloadListener2 {
  final ApkDownloadDialog dialog;

  DownloadProgressListener(ApkDownloadDialog dialog) {
    this.dialog = dialog;
  }

  public void onResult(Object obj) {
    if ("finish".equals(obj)) {
      dialog.dismiss();
      return;
    }
    Integer integer = (Integer) obj;
    dialog.progressHandler.sendEmptyMessage(integer);
  }
}
