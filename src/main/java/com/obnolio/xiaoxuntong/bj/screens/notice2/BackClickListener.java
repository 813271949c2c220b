/*
 * Passes a click on the detail screen's back control to NoticeDetailScreen.onBack, using the
 * screen given at construction.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice2;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final NoticeDetailScreen screen;

    BackClickListener(NoticeDetailScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.onBack();
    }
}
