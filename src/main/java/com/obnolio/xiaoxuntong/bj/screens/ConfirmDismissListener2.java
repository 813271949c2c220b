/*
 * Dialog button handler that closes the swipe menu held by its GroupDeleteClickListener and then
 * dismisses the dialog that was clicked.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class ConfirmDismissListener2 implements DialogInterface.OnClickListener {
    final GroupDeleteClickListener listener;

    ConfirmDismissListener2(GroupDeleteClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.listener.swipeLayout.close();
        dialog.dismiss();
    }
}
