/*
 * Dialog button handler whose only action is to dismiss the dialog it was clicked in; the settings
 * controller is left untouched.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class DismissDialogListener7 implements DialogInterface.OnClickListener {
    final SettingsController owner;

    DismissDialogListener7(SettingsController settingsController) {
        owner = settingsController;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
