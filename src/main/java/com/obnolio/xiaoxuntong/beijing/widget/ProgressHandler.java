/*
 * Writes download progress onto the dialog's button as the update-pack string followed by
 * message.what and a percent sign, e.g. 42 gives that text plus 42%.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.os.Handler;
import android.os.Message;

import com.obnolio.xiaoxuntong.drawable.StringIds;

class ProgressHandler extends Handler {
  final ApkDownloadDialog dialog;

  ProgressHandler(ApkDownloadDialog dialog) {
    this.dialog = dialog;
  }

  public void handleMessage(Message message) {
    dialog.progressButton.setText(dialog.context.getResources().getString(StringIds.update_getting_updatepack) + message.what + "%");
  }
}
