package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

/**
 * Button of the "relation changed" dialog: closes it and goes back.
 */
class DismissClickListener7 implements DialogInterface.OnClickListener {
    final SettingChangeIdentityScreen owner;

    DismissClickListener7(SettingChangeIdentityScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.engine.goBack();
    }
}
