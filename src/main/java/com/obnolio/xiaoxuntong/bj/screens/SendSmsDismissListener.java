/*
 * Dialog button handler tied to SendSmsScreen whose click adds nothing beyond what the dialog
 * itself does.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class SendSmsDismissListener implements DialogInterface.OnClickListener {

    final SendSmsScreen screen;

    SendSmsDismissListener(SendSmsScreen screen) {
        this.screen = screen ;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
