/*
 * A dialog button handler bound to a SendPerformanceScreen. Its onClick body is empty, so the
 * button does nothing of its own.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice2;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final SendPerformanceScreen screen;

    CancelDialogListener(SendPerformanceScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
