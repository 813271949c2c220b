/*
 * On click, reloads everything on its ForumNoticeListScreen and then dismisses that screen's popup
 * window, in that order.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class FindPwdDismissListener implements View.OnClickListener {
    final ForumNoticeListScreen dialog;

    FindPwdDismissListener(ForumNoticeListScreen dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.reloadAll();
        dialog.popupWindow.dismiss();
    }
}
