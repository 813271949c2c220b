/*
 * Dialog button handler for the contact detail fragment that switches the engine to screen 2,
 * passing false as the second showScreen argument.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class ExitDialogClickListener implements android.content.DialogInterface.OnClickListener {

    final ContactDetailFragment screen;

    ExitDialogClickListener(ContactDetailFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        screen.engine.showScreen(2, false);
    }
}
