/*
 * On the dialog button, dismisses the screen's confirmDialog and then clears the send form through
 * resetForm.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice2;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final SendPerformanceScreen screen;

    ConfirmDialogListener(SendPerformanceScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        screen.confirmDialog.dismiss();
        screen.resetForm();
    }
}
