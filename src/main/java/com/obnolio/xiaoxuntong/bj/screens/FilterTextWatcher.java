/*
 * Filters the same-class contact list as the user types. Non-empty text shows the clear button,
 * hides the letter index, and lists the filtered matches without section headers, showing a
 * no-result text when nothing matches. Empty text restores sourceList with sections enabled and
 * the letter index visible.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class FilterTextWatcher implements TextWatcher{
	
	private final SameClassContactScreen screen;
	
	FilterTextWatcher(SameClassContactScreen screen){
		this.screen = screen;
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
		LogUtils2.logWarning("dcc", "onTextChanged");
		if(s.length() != 0){
        	screen.clearButton.setVisibility(View.VISIBLE);
        	screen.letterListView.setVisibility(View.GONE);
        	// The check below reads screen.filteredList right after this call; a null or empty
        	// list shows the no-result text, but it is still handed to the adapter.
        	screen.applyFilter(s.toString());
            if(screen.filteredList == null || screen.filteredList.size() <= 0){
				screen.noResultText.setVisibility(View.VISIBLE);
			} else {
				screen.noResultText.setVisibility(View.GONE);
			}
        	screen.adapter.setItems(screen.filteredList);
			screen.adapter.setSectionEnabled(false);
			screen.adapter.notifyDataSetChanged();
        } else {//没有输入按键，则不可见
        	screen.clearButton.setVisibility(View.GONE);
        	screen.letterListView.setVisibility(View.VISIBLE);
        	// For example, typing "a" and then deleting it brings the length back to zero and
        	// lands here, restoring the full list.
        	screen.adapter.setItems(screen.sourceList);
        	screen.adapter.setSectionEnabled(true);
			screen.adapter.notifyDataSetChanged();
        	screen.noResultText.setVisibility(View.GONE);
        }
	}
	
}
