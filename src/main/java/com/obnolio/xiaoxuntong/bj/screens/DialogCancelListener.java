/*
 * Closes a dialog on the forum topic sending screen when any of its buttons is pressed, with no
 * other effect.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {

    final ForumSendTopicScreen fsts;

    DialogCancelListener(ForumSendTopicScreen screen) {
        super();
        this.fsts = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
