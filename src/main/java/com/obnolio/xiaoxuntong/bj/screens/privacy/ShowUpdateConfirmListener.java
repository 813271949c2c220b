/*
 * Positive-button handler of PrivacyUpdateRetryDialog. It brings the user back to an
 * update-confirm dialog.
 */
package com.obnolio.xiaoxuntong.bj.screens.privacy;

import android.view.View;

class ShowUpdateConfirmListener implements View.OnClickListener {

    final PrivacyUpdateRetryDialog dialog;

    ShowUpdateConfirmListener(PrivacyUpdateRetryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The update-confirm dialog is created once per retry instance. It uses the retry dialog's
        // owner activity as both context and owner, so that owner must already be set. It carries
        // the caller's listener over.
        if (dialog.updateConfirmDialog == null) {
            dialog.updateConfirmDialog = new PrivacyUpdateConfirmDialog(dialog.getOwnerActivity());
            dialog.updateConfirmDialog.setOwnerActivity(dialog.getOwnerActivity());
            dialog.updateConfirmDialog.setClickListener(dialog.clickListener);
        }
        // The retry dialog is dismissed first, so the two dialogs never show together.
        dialog.dismiss();
        dialog.updateConfirmDialog.show();
    }
}
