/*
 * Toggles the send screen's template popup, then gives focus back to the content box.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice2;

import android.view.View;

class FocusClickListener implements View.OnClickListener {
    final SendPerformanceScreen screen;

    FocusClickListener(SendPerformanceScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.togglePopup();
        screen.contentEditText.requestFocus();
    }
}
