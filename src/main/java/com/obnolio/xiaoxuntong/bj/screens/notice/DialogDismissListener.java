/*
 * Dismisses the dialog it is registered on whenever any of its buttons is clicked, whichever
 * button it was, and does nothing else.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final SendNoticeScreen screen;

    DialogDismissListener(SendNoticeScreen sendNoticeScreen) {
        screen = sendNoticeScreen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
