/*
 * Resets the receiver search: hides the clear button and empties the search bar, then in mode 1
 * refills the contact adapter with the strangers list grouped by class.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ClearSearchListener implements View.OnClickListener {
    final ReceiverSelectFragment owner;

    ClearSearchListener(ReceiverSelectFragment hiddenContactPanel) {
        owner = hiddenContactPanel;
    }

    @Override
    public void onClick(View v) {
        owner.searchClearBtn.setVisibility(View.GONE);
        owner.searchBar.setText("");
        // Only mode 1 rebuilds the list here, with display mode 0 and letter headers shown again;
        // in other modes the adapter keeps what it shows.
        if (owner.mode == 1) {
            owner.contactAdapter.setItems(owner.groupByClass(owner.contactManager.getStrangers()));
            owner.contactAdapter.setDisplayMode(0);
            owner.contactAdapter.setHideLetterHeaders(false);
            owner.contactAdapter.notifyDataSetChanged();
        }
    }
}
