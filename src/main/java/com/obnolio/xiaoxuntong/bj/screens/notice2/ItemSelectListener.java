/*
 * Fills the send screen's content box with the tapped template string, then toggles the popup.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice2;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectListener implements AdapterView.OnItemClickListener {
    final SendPerformanceScreen screen;

    ItemSelectListener(SendPerformanceScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(final AdapterView<?> adapter, View view, int position, long id) {
        String now = (String) adapter.getAdapter().getItem(position);
        // setText replaces anything already typed. The adapter's items must be Strings, or the
        // cast above throws.
        screen.contentEditText.setText(now);
        screen.togglePopup();
    }
}
