package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

//清除搜索框内容
class ClearSearchClickListener implements View.OnClickListener {
	private final TopicListScreen screen;
	
	ClearSearchClickListener(TopicListScreen screen){
		this.screen = screen;
	}
	
	@Override
	public void onClick(View v) {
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
