package com.obnolio.xiaoxuntong.beijing.widget;

import android.view.View;

/**
 * Closes once credit is granted; otherwise runs SubmitTask without arguments.
 */
class ConfirmClickListener implements View.OnClickListener {
  final CreditDialog dialog;

  ConfirmClickListener(CreditDialog dialog) {
    this.dialog = dialog;
  }

  public void onClick(View view) {
    if (dialog.creditGranted) {
      dialog.dismiss();
    } else {
      dialog.new SubmitTask().execute(new String[0]);
    }
  }
}
