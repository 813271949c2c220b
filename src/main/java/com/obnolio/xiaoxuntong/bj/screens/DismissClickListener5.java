/*
 * Closes the dialog whose button was pressed, whichever button it is, without touching the owner
 * screen it was built with.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

/**
 * @Title: DismissClickListener5
 */
class DismissClickListener5 implements DialogInterface.OnClickListener {

    final SettingAccountRechargeLxcCardScreen owner;

    DismissClickListener5(SettingAccountRechargeLxcCardScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
