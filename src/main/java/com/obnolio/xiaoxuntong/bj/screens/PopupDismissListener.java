/*
 * Receives a popup window's dismissal for the forum topic list screen and takes no action on it.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {

    final ForumTopicListScreen screen;

    PopupDismissListener(ForumTopicListScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void onDismiss() {

    }

}
