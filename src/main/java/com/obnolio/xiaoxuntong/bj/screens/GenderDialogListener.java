/*
 * Choice handler for the gender dialog: the first item stores 1 in the screen's sex field, any
 * other item stores 2.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class GenderDialogListener implements DialogInterface.OnClickListener {
    final UserInfoScreen screen;

    GenderDialogListener(UserInfoScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        screen.sex  = (byte) (which == 0 ? 1 : 2);
    }
}
