/*
 * Only dismisses the dialog that calls it. Cancelling therefore sends no delete request and leaves
 * the topic list exactly as it was.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

/** Cancel of the topic list's delete-topic dialog. */
class DismissDialogClickListener4 implements DialogInterface.OnClickListener {
    final ForumTopicListScreen owner;

    DismissDialogClickListener4(ForumTopicListScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
