/*
 * When a feedback screen dialog button is pressed, closes the dialog and then has the engine open
 * screen 12.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class DialogDismissListener4 implements DialogInterface.OnClickListener {

    final FeedbackScreen fs;

    DialogDismissListener4(FeedbackScreen screen) {
        super();
        this.fs = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fs.engine.showScreen(12);
    }
}
