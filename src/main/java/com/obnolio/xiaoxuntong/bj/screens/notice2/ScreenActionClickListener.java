/*
 * On click, opens the send screen's protocol page through openProtocolPage and does no other work.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice2;

import android.view.View;

class ScreenActionClickListener implements View.OnClickListener {
    final SendPerformanceScreen screen;

    ScreenActionClickListener(SendPerformanceScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.openProtocolPage();
    }
}
