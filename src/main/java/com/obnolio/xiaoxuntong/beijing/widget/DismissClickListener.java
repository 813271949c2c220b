/*
 * Cancel-button handler that dismisses its ApkDownloadDialog without starting or stopping any
 * download.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
  final ApkDownloadDialog dialog;

  DismissClickListener(ApkDownloadDialog dialog) {
    this.dialog = dialog;
  }

  public void onClick(View view) {
    dialog.dismiss();
  }
}
