/*
 * Dialog button handler that puts the owning listener's swipe row back in its closed state and
 * does nothing else to the contact.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class ConfirmDialogClickListener2 implements DialogInterface.OnClickListener {

    final DeleteContactClickListener4 owner;

    ConfirmDialogClickListener2(final DeleteContactClickListener4 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Closes the swipe menu first, then the dialog.
        owner.swipeLayout.close();
        dialog.dismiss();
    }
}
