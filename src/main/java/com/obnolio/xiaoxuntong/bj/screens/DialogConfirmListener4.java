/*
 * Dialog button handler that logs out through GeneralSettings and then dismisses the dialog, in
 * that order.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class DialogConfirmListener4 implements DialogInterface.OnClickListener {
    final GeneralSettings owner;

    DialogConfirmListener4(GeneralSettings generalSettings) {
        owner = generalSettings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.logout();
        dialog.dismiss();
    }
}
