package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

/**
 * Button of the "password set" dialog after a phone change: closes it and goes back.
 */
class DialogConfirmListener implements DialogInterface.OnClickListener {
    final ChangePhonePasswordScreen owner;

    DialogConfirmListener(ChangePhonePasswordScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.engine.goBack();
    }
}
