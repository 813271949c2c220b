/*
 * Passes a click on the send screen's back control to SendPerformanceScreen.onBack and does no
 * other work.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice2;

import android.view.View;

class ToolbarBackClickListener implements View.OnClickListener {
    final SendPerformanceScreen screen;

    ToolbarBackClickListener(SendPerformanceScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.onBack();
    }
}
