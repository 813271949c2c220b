package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

/**
 * Cancel of the "sync all contacts" dialog: only closes it.
 */
class SyncCancelClickListener implements DialogInterface.OnClickListener {
    final ContactListScreen screen;

    SyncCancelClickListener(ContactListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
