/*
 * Live search for the contact list screen: on every text change it switches the list between the
 * full contact items and the filtered results. It also toggles the clear button, search hint,
 * letter index and no-result text to match.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher{
    final ContactListScreen owner;

    SearchTextWatcher(ContactListScreen screen) {
        owner = screen;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty query restores the full list with section titles and the letter index visible,
        // and always hides the no-result text.
        if (s.length() == 0) {
            owner.clearButton.setVisibility(View.GONE);
            owner.searchTipImage.setVisibility(View.VISIBLE);
            owner.searchTipText.setVisibility(View.VISIBLE);
            owner.letterListView.setVisibility(View.VISIBLE);

            owner.adapter.setItems(owner.items);
            owner.adapter.setHideTitles(false);
            owner.adapter.notifyDataSetChanged();
            owner.noResultText.setVisibility(View.GONE);
        } else {
            owner.clearButton.setVisibility(View.VISIBLE);
            owner.searchTipImage.setVisibility(View.GONE);
            owner.searchTipText.setVisibility(View.GONE);
            owner.letterListView.setVisibility(View.GONE);

            // The list then shows owner.searchResults as it stands after filterContacts runs on
            // the query, with section titles hidden.
            owner.filterContacts(s.toString());

            // A null or empty result list shows the no-result text. The adapter is still switched
            // to those results, so a query that matches nobody leaves the list empty.
            if (owner.searchResults != null && owner.searchResults.size() > 0) {
                owner.noResultText.setVisibility(View.GONE);
            } else {
                owner.noResultText.setVisibility(View.VISIBLE);
            }

            owner.adapter.setItems(owner.searchResults);
            owner.adapter.setHideTitles(true);
            owner.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
