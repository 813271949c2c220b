package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ClearSearchClickListener2 implements View.OnClickListener {
    ClearSearchClickListener2(ReceiverSelectFragment2 fragment) {
        
        owner = fragment;
    }
    
    /**
     * Restores the full contact list: it clears the query, resets the selection to index 0, leaves
     * search mode and redraws.
     */
    @Override
    public void onClick(View view) {
        
        owner.clearSearchButton.setVisibility(View.GONE);
        owner.searchBar.setText("");
        
        owner.adapter.setContacts(owner.contacts);
        owner.adapter.setSelectedIndex(0);
        owner.adapter.setSearching(false);
        owner.adapter.notifyDataSetChanged();
    }
    
    final ReceiverSelectFragment2 owner;
}
