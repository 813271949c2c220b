package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class DismissDialogListener4 implements View.OnClickListener {

    final DialogHolder owner;

    DismissDialogListener4(DialogHolder owner) {
        this.owner = owner;
    }

    /**
     * uploadPopupWindow must be set before this listener fires.
     */
    @Override
    public void onClick(View v) {
        owner.uploadPopupWindow.dismiss();
    }
}
