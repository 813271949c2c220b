/*
 * Click listener that passes any click on its view to the send screen's onBack, without looking at
 * the view.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.view.View;

class SendBackClickListener implements View.OnClickListener {
    final SendNoticeScreen screen;

    SendBackClickListener(SendNoticeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.onBack();
    }
}
