package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

//清除搜索框内容
class ClearSearchClickListener implements View.OnClickListener {
	private final TopicListScreen screen;
	// The ReceiverContactScreen's clear button (the class's second copy, ClearSearchClickListener.2.java).
	final ReceiverContactScreen owner;
	
	ClearSearchClickListener(TopicListScreen screen){
		this.screen = screen;
		this.owner = null;
	}

	ClearSearchClickListener(ReceiverContactScreen owner) {
		this.screen = null;
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		if (owner != null) {
			this.owner.clearButton.setVisibility(View.GONE);
			// Empties the search text and reloads the full contact list with search mode on (letter
			// headers hidden) and source type 1 (mode 1).
			this.owner.searchBox.setText("");
			this.owner.adapter.setContacts(this.owner.contactManager.getStrangers());
			this.owner.adapter.setMode(1);
			this.owner.adapter.setHeaderHidden(true);
			this.owner.adapter.notifyDataSetChanged();
			return;
		}
		screen.searchClearButton.setVisibility(View.GONE);
		screen.searchTipImage.setVisibility(View.VISIBLE);
		screen.searchTipText.setVisibility(View.VISIBLE);
		// The list is then reset to all topics out of search mode, which matches
		// the empty-text state of the search watcher.
		screen.searchBar.setText("");
		screen.adapter.setSearchMode(false);
		screen.adapter.setTopics(screen.messageManager.getTopics());
		screen.adapter.notifyDataSetChanged();
	}
}
