/*
 * Only button handler of ServiceabilityDialog.
 */
package com.obnolio.xiaoxuntong.bj.screens.privacy;

import android.view.View;

class ServiceDismissListener implements View.OnClickListener {

    final ServiceabilityDialog dialog;

    ServiceDismissListener(ServiceabilityDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // It dismisses first, then forwards the view to the caller's listener. With a null
        // listener, the dialog just closes.
        dialog.dismiss();
        if (dialog.clickListener != null)
            dialog.clickListener.onClick(v);
    }
}
