/*
 * Resets the search on a SameClassContactScreen: hides the clear button, gives the adapter the
 * full sourceList with sections on again, refreshes the list, and then empties the search bar.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ClearClickListener implements android.view.View.OnClickListener {

    final SameClassContactScreen screen;

    @Override
    public void onClick(View v) {
        screen.clearButton.setVisibility(View.GONE);
        screen.adapter.setItems(screen.sourceList);
        screen.adapter.setSectionEnabled(true);
        screen.adapter.notifyDataSetChanged();
        screen.searchBar.setText("");
    }

    ClearClickListener(SameClassContactScreen sameclasscontactscreen) {
        screen = sameclasscontactscreen;
    }
}
