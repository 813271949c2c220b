/*
 * Ends a contact search. The clear button hides, the search tip icon and text come back, the
 * adapter gets the full item list with section titles shown, and the search bar is emptied last.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class SearchCancelClickListener implements View.OnClickListener {

    final ContactListScreen screen;

    SearchCancelClickListener(ContactListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.clearButton.setVisibility(View.GONE);
        screen.searchTipImage.setVisibility(View.VISIBLE);
        screen.searchTipText.setVisibility(View.VISIBLE);
        screen.adapter.setItems(screen.items);
        screen.adapter.setHideTitles(false);
        screen.adapter.notifyDataSetChanged();
        screen.searchBar.setText("");

    }
}
