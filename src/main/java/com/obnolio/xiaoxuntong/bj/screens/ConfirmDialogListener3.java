/*
 * Dialog button handler that passes the card screen's current selection to saveSelection,
 * whichever button was pressed.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class ConfirmDialogListener3 implements DialogInterface.OnClickListener {
    final CardScreen owner;

    ConfirmDialogListener3(CardScreen ref) { this.owner = ref; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.saveSelection(owner.selection.getSelection());
    }
}
