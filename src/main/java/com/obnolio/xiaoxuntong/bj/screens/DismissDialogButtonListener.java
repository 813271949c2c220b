/*
 * Dialog button handler for a ReceiverSelectFragment. It dismisses the fragment's stored
 * confirmDialog field, not the dialog passed to onClick.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class DismissDialogButtonListener implements DialogInterface.OnClickListener {
    final ReceiverSelectFragment fragment;

    DismissDialogButtonListener(ReceiverSelectFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.confirmDialog.dismiss();
    }
}
