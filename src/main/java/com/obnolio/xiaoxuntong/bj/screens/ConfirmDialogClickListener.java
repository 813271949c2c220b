package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

/**
 * Confirm handler: closes the swipe menu on the owner's layout, then closes the dialog.
 */
class ConfirmDialogClickListener implements DialogInterface.OnClickListener {

    final DeleteContactClickListener2 owner;

    ConfirmDialogClickListener(DeleteContactClickListener2 owner) {
        this.owner = owner ;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.swipeLayout.close();
        dialog.dismiss();
    }
}
