/*
 * Closes the owner's upload popup window on tap. uploadPopupWindow is read at click time and must
 * be non-null by then.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class DismissDialogListener4 implements View.OnClickListener {

    final ForumSendTopicScreen owner;

    DismissDialogListener4(ForumSendTopicScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.uploadPopupWindow.dismiss();
    }
}
