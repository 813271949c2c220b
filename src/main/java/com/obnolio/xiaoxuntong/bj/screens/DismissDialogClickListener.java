/*
 * Click handler that dismisses the dialog currently held in the message list screen's dialog
 * field.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final MessageListScreen screen;

    DismissDialogClickListener(MessageListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.dialog.dismiss();

    }
}
