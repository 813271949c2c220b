/*
 * Switches the send screen to performance type 2. It refreshes the mode images, fills the template
 * list with effortNames and then toggles the template popup.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice2;

import android.view.View;

class FilterSecondClickListener implements View.OnClickListener {
    final SendPerformanceScreen screen;

    FilterSecondClickListener(SendPerformanceScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.hideKeyboard();
        screen.performanceType = 2;
        screen.updateModeImages();
        screen.templateAdapter.setItems(screen.effortNames);
        // Tells the list to redraw with the newly set items.
        screen.templateAdapter.notifyDataSetChanged();
        screen.togglePopup();
    }
}
