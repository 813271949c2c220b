package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

/**
 * Confirm of ContactDetailFragment's "friend added" dialog: leaves the detail screen.
 */
class ActionDialogListener implements DialogInterface.OnClickListener {
    final ContactDetailFragment owner;

    ActionDialogListener(ContactDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.engine.goBack();
    }
}
