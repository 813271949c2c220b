/*
 * Close-button handler for AdDialog: stores today's date as the ad-shown time, then dismisses the
 * dialog.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.view.View;

class AdCloseClickListener implements View.OnClickListener {
  final AdDialog dialog;

  AdCloseClickListener(AdDialog dialog) {
    this.dialog = dialog;
  }

  public void onClick(View view) {
    dialog.saveAdTime2();
    dialog.dismiss();
  }
}
