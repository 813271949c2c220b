/*
 * Negative-button handler of PrivacyUpdateConfirmDialog. It swaps the update-confirm dialog for
 * the update-retry dialog.
 */
package com.obnolio.xiaoxuntong.bj.screens.privacy;

import android.view.View;

class ShowUpdateRetryListener implements View.OnClickListener {

    final PrivacyUpdateConfirmDialog dialog;

    ShowUpdateRetryListener(PrivacyUpdateConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The retry dialog is created once per confirm instance. It uses the confirm dialog's
        // owner activity as both context and owner, so that owner must already be set. The
        // listener is copied as it stands at creation.
        if (dialog.updateRetryDialog == null) {
            dialog.updateRetryDialog = new PrivacyUpdateRetryDialog(dialog.getOwnerActivity());
            dialog.updateRetryDialog.setOwnerActivity(dialog.getOwnerActivity());
            dialog.updateRetryDialog.setClickListener(dialog.clickListener);
        }
        // The confirm dialog is dismissed first, so the two dialogs never show together.
        dialog.dismiss();
        dialog.updateRetryDialog.show();
    }
}
