/*
 * Negative-button handler of PrivacyConfirmDialog. It swaps the confirm dialog for the retry
 * dialog.
 */
package com.obnolio.xiaoxuntong.bj.screens.privacy;

import android.view.View;

class ShowRetryDialogListener implements View.OnClickListener {

    final PrivacyConfirmDialog dialog;

    ShowRetryDialogListener(PrivacyConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The retry dialog is created once per confirm instance. It uses the confirm dialog's
        // owner activity as both context and owner, so that owner must already be set. It copies
        // the listener as it stands at this moment.
        if (dialog.retryDialog == null) {
            dialog.retryDialog = new PrivacyRetryDialog(dialog.getOwnerActivity());
            dialog.retryDialog.setOwnerActivity(dialog.getOwnerActivity());
            dialog.retryDialog.setClickListener(dialog.clickListener);
        }
        // The confirm dialog is dismissed before the retry dialog is shown, so only one of them is
        // visible at a time.
        dialog.dismiss();
        dialog.retryDialog.show();
    }
}
