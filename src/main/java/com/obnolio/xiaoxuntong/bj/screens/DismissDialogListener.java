/*
 * Each constructor stores one referring object and sets the other field to null, so at most one of
 * screen and owner is non-null. The button index given to onClick is ignored, so whichever button
 * is pressed dismisses.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

/**
 * Dialog button handler that only closes the dialog it belongs to.
 */
class DismissDialogListener implements DialogInterface.OnClickListener {

    final DeleteContactClickListener screen;

    final ContactListScreen owner;

    DismissDialogListener(DeleteContactClickListener screen) {
        this.screen = screen;
        this.owner = null;
    }

    DismissDialogListener(ContactListScreen owner) {
        this.screen = null;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
