/*
 * Dialog button handler for the mobile card recharge screen that only dismisses the dialog that
 * was clicked and touches nothing on the screen.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class DialogDismissListener5 implements DialogInterface.OnClickListener {
    final MobileCardRechargeScreen screen;

    DialogDismissListener5(MobileCardRechargeScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
