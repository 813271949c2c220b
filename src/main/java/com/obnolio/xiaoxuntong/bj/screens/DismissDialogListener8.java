/*
 * Dialog button handler that closes the dialog it belongs to, whichever button was pressed.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class DismissDialogListener8 implements DialogInterface.OnClickListener {
    final ForumTopicDetailScreen owner;

    DismissDialogListener8(ForumTopicDetailScreen forumTopicDetailScreen) {
        owner = forumTopicDetailScreen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
