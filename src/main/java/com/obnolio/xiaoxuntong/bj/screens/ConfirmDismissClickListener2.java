/*
 * Dialog button handler that closes the owning listener's swipe menu and then dismisses the
 * dialog, whichever button index it receives.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class ConfirmDismissClickListener2
implements DialogInterface.OnClickListener {
    final DeleteGroupClickListener2 owner;

    ConfirmDismissClickListener2(DeleteGroupClickListener2 deleteGroupClickListener2) {
        this.owner = deleteGroupClickListener2;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.owner.swipeMenuLayout.close();
        dialogInterface.dismiss();
    }
}
