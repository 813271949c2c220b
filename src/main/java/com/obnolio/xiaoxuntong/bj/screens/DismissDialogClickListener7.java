/*
 * Click handler that dismisses the forum notice list screen's popupWindow; the popup must exist,
 * because it is used without a null check.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class DismissDialogClickListener7 implements View.OnClickListener {
    final ForumNoticeListScreen owner;

    DismissDialogClickListener7(ForumNoticeListScreen forumNoticeListScreen) {
        this.owner = forumNoticeListScreen;
    }

    @Override
    public void onClick(View view) {
        this.owner.popupWindow.dismiss();
    }
}
