/*
 * Click handler that only dismisses the CreditDialog it was constructed with, nothing more.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
  final CreditDialog dialog;

  CloseClickListener(CreditDialog dialog) {
    this.dialog = dialog;
  }

  public void onClick(View view) {
    dialog.dismiss();
  }
}
