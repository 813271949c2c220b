/*
 * Positive-button handler of PrivacyUpdateConfirmDialog.
 */
package com.obnolio.xiaoxuntong.bj.screens.privacy;

import android.view.View;

class UpdateConfirmClickListener implements View.OnClickListener {

    final PrivacyUpdateConfirmDialog dialog;

    UpdateConfirmClickListener(PrivacyUpdateConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // It dismisses the dialog and then forwards the view to the caller's listener. It stores
        // no preference, and a null listener just closes the dialog.
        dialog.dismiss();
        if (dialog.clickListener != null)
            dialog.clickListener.onClick(v);
    }
}
