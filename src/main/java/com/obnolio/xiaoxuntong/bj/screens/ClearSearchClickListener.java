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
		// The list is then reset to the unfiltered class items with letter headers, which matches
		// the empty-text state of the search watcher.
		screen.searchBar.setText("");
		screen.adapter.setHideLetterHeaders(false);
		screen.adapter.setItems(screen.messageManager.getClassItems());
		screen.adapter.notifyDataSetChanged();
	}
}
