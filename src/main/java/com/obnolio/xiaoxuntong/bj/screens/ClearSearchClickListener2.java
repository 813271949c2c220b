package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ClearSearchClickListener2 implements View.OnClickListener {
    ClearSearchClickListener2(ReceiverSelectFragment2 fragment) {
        
        owner = fragment;
    }
    
    /**
     * Restores the full contact list: it clears the query, goes back to mode 0 (checkboxes), leaves
     * search mode and redraws.
     */
    @Override
    public void onClick(View view) {
        
        owner.clearSearchButton.setVisibility(View.GONE);
        owner.searchBar.setText("");
        
        owner.adapter.setContacts(owner.contacts);
        owner.adapter.setMode(0);
        owner.adapter.setHeaderHidden(false);
        owner.adapter.notifyDataSetChanged();
    }
    
    final ReceiverSelectFragment2 owner;
}
