/*
 * Carries out the choice made in the clipboard dialog, moving text between the system clipboard
 * and the screen's content edit box.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.content.DialogInterface;
import android.text.ClipboardManager;

class ClipboardDialogListener implements DialogInterface.OnClickListener {
    final ClipboardLongClickListener listener;

    final ClipboardManager cmb;

    ClipboardDialogListener(ClipboardLongClickListener c, ClipboardManager c1){
        listener = c;
        cmb = c1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Item 0 copies the box's text to the clipboard and item 1 appends the clipboard text to
        // the box; item 1 exists only when the clipboard had text as the dialog was built, and any
        // other index does nothing.
        switch (which) {
            case  0 :
                cmb.setText(listener.screen.contentEdit.getText());
                break;
            case 1:
                listener.screen.contentEdit.append(cmb.getText());
                break;
        }
    }
}
