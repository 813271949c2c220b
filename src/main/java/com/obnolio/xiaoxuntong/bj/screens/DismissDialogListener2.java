/*
 * Dialog button handler that only dismisses the dialog; onClick never uses the
 * DeleteContactClickListener5 it holds.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener {

    final DeleteContactClickListener5 owner;

    DismissDialogListener2(final DeleteContactClickListener5 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
