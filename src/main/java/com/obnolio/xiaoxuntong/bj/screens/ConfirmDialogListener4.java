/*
 * Handles the confirm dialog for a group: it requests the group through the outer screen, closes
 * the swipe menu and dismisses the dialog, whichever button was pressed.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class ConfirmDialogListener4 implements DialogInterface.OnClickListener {
    final DeleteGroupClickListener2 owner;

    ConfirmDialogListener4(DeleteGroupClickListener2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
            owner.screen.requestGroup(owner.group);
            owner.swipeMenuLayout.close();
            dialog.dismiss();
    }
}
