/*
 * Toggles the send screen's template popup on click and does nothing else.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice2;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final SendPerformanceScreen screen;

    RefreshClickListener(SendPerformanceScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.togglePopup();
    }
}
