/*
 * Switches the send screen to performance type 1. It refreshes the mode images, fills the template
 * list with goodNames and then toggles the template popup.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice2;

import android.view.View;

class FilterAllClickListener implements View.OnClickListener {
    final SendPerformanceScreen screen;

    FilterAllClickListener(SendPerformanceScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.hideKeyboard();
        screen.performanceType = 1;
        screen.updateModeImages();
        screen.templateAdapter.setItems(screen.goodNames);
        // Tells the list to redraw with the newly set items.
        screen.templateAdapter.notifyDataSetChanged();
        screen.togglePopup();
    }
}
