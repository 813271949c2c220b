/*
 * Answers a press of any dialog button by calling the contact detail screen's engine goBack; the
 * button pressed is not checked.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {

    final ContactDetailFragment2 owner;

    ConfirmDialogListener(ContactDetailFragment2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.engine.goBack();
    }
}
