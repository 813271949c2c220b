/*
 * Positive-button handler of PrivacyRetryDialog. It brings the user back to a privacy confirm
 * dialog.
 */
package com.obnolio.xiaoxuntong.bj.screens.privacy;

import android.view.View;

class ShowConfirmDialogListener implements View.OnClickListener {

    final PrivacyRetryDialog dialog;

    ShowConfirmDialogListener(PrivacyRetryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The confirm dialog is created once per retry instance. It uses the retry dialog's owner
        // activity as both context and owner, so that owner must already be set. It inherits the
        // caller's listener.
        if (dialog.confirmDialog == null) {
            dialog.confirmDialog = new PrivacyConfirmDialog(dialog.getOwnerActivity());
            dialog.confirmDialog.setOwnerActivity(dialog.getOwnerActivity());
            dialog.confirmDialog.setClickListener(dialog.clickListener);
        }
        // The retry dialog is dismissed before the confirm dialog is shown, so only one of them is
        // visible at a time.
        dialog.dismiss();
        dialog.confirmDialog.show();
    }
}
