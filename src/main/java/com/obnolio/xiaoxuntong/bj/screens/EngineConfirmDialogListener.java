/*
 * Dialog button handler for a ContactDetailFragment2 that asks the engine to go back to screen 2,
 * passing false as the second argument.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class EngineConfirmDialogListener implements DialogInterface.OnClickListener {
    final ContactDetailFragment2 fragment;

    EngineConfirmDialogListener(ContactDetailFragment2 fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.engine.backToScreen(2, false);
    }
}
