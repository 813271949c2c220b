package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class DialogDismissListener2 implements DialogInterface.OnClickListener {
    final DeleteContactClickListener3 owner;

    DialogDismissListener2(DeleteContactClickListener3 listener) {
        this.owner = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Calls close() on the owner's swipe menu first, then closes the dialog.
        this.owner.swipeMenu.close();
        dialog.dismiss();
    }
}
