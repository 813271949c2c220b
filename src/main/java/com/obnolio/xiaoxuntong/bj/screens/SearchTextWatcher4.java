/*
 * Drives topic search for TopicListScreen. Non-empty text swaps the hint image and hint text for
 * the clear button, filters the topics and shows them in search mode, with a no-result text when
 * the filter finds nothing. Empty text restores the hints and the full topic list from
 * messageManager.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.Vector;

class SearchTextWatcher4 implements TextWatcher{
	
	private final TopicListScreen owner;
	
	SearchTextWatcher4(TopicListScreen owner){
		this.owner = owner;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(s.length() != 0){//有输入按键，则清除按键可见
			owner.searchClearButton.setVisibility(View.VISIBLE);
			owner.searchTipImage.setVisibility(View.GONE);
			owner.searchTipText.setVisibility(View.GONE);
			// filterTopics returns a raw Vector; a null or empty result still reaches setTopics
			// after the no-result text is shown.
			Vector filteredList = owner.filterTopics(s.toString());
			if(filteredList == null || filteredList.size() <= 0){
				owner.noSearchResultText.setVisibility(View.VISIBLE);
			} else {
				owner.noSearchResultText.setVisibility(View.GONE);
			}
			
			// Search mode is on while results are filtered.
			owner.adapter.setSearchMode(true);
			owner.adapter.setTopics(filteredList);
		} else {//没有输入按键，则不可见
			owner.searchClearButton.setVisibility(View.GONE);
			owner.searchTipImage.setVisibility(View.VISIBLE);
			owner.searchTipText.setVisibility(View.VISIBLE);
			owner.noSearchResultText.setVisibility(View.GONE);
			owner.adapter.setSearchMode(false);
			owner.adapter.setTopics(owner.messageManager.getTopics());
		}
		// A single refresh covers both branches, since each one replaces the adapter's topics.
		owner.adapter.notifyDataSetChanged();

	}
	
}
