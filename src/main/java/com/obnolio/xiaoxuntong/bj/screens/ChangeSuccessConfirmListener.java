package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

/**
 * Button of the "request sent" dialog of the child's service change: closes it and goes back.
 */
class ChangeSuccessConfirmListener implements DialogInterface.OnClickListener {
    final SettingChangeChildInfoScreen owner;

    ChangeSuccessConfirmListener(SettingChangeChildInfoScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.engine.goBack();
    }
}
