/*
 * Dialog button handler that first closes the dialog and then clears the owning SendNoticeScreen's
 * input through resetInput().
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.content.DialogInterface;

class DiscardDialogListener implements DialogInterface.OnClickListener {
    final SendNoticeScreen owner;

    DiscardDialogListener(SendNoticeScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.resetInput();
    }
}
