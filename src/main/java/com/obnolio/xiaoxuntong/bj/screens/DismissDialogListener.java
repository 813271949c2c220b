package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final DeleteContactClickListener screen;

    DismissDialogListener(DeleteContactClickListener screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
