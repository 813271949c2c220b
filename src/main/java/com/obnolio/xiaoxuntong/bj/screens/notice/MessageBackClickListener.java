/*
 * Click listener that hands any click to the notice message screen's onBack, which navigates back
 * through the engine.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.view.View;

class MessageBackClickListener implements View.OnClickListener {
    final NoticeMessageScreen screen;

    MessageBackClickListener(NoticeMessageScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.onBack();
    }
}
