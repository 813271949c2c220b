/*
 * Carries out the item picked from the long-press menu. It either copies the send screen's content
 * text to the clipboard or adds clipboard text to the box.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice2;

import android.content.DialogInterface;
import android.text.ClipboardManager;

class ClipboardMenuListener implements DialogInterface.OnClickListener {
    final ClipboardLongClickListener owner;
    final ClipboardManager clipboard;

    ClipboardMenuListener(ClipboardLongClickListener outer, ClipboardManager clipboard) {
        this.owner = outer;
        this.clipboard = clipboard;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the menu index. 0 copies the box's text, 1 appends the clipboard text after the
        // existing text instead of replacing it, and any other index does nothing.
        switch (which){
            case 0:
                this.clipboard.setText(owner.screen.contentEditText.getText());
                break;
            case 1:
                owner.screen.contentEditText.append(this.clipboard.getText());
                break;
        }
    }
}
