/*
 * Toggles the selected-receivers summary between a single ellipsized line and fully wrapped text,
 * and swaps the arrow drawable on the expand button to match.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.text.TextUtils;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.DrawableIds;

class ExpandToggleListener implements View.OnClickListener {

	final SelectReceiverContactScreen owner;
	/**
	 * Starts true, which matches the single-line state initView gives the summary text. Each click
	 * flips it, so it records which branch the next click takes.
	 */
	Boolean expanded;

	ExpandToggleListener(SelectReceiverContactScreen screen) {
		this.owner = screen;
		this.expanded = Boolean.valueOf(true);
	}

	@Override
	public void onClick(View view) {
		// When true, the text is allowed to wrap, the ellipsis is dropped and arrow_close is
		// shown. When false, the text goes back to one line ending in an ellipsis and arrow_open
		// is shown.
		if (this.expanded.booleanValue()) {
			this.expanded = Boolean.valueOf(false);
			this.owner.selectedText.setSingleLine(false);
			this.owner.selectedText.setEllipsize(null);
			this.owner.expandButton.setBackgroundDrawable(this.owner
					.getResources().getDrawable(
							DrawableIds.arrow_close));
		} else {
			this.expanded = Boolean.valueOf(true);
			this.owner.selectedText.setSingleLine(true);
			this.owner.selectedText
					.setEllipsize(TextUtils.TruncateAt.END);
			this.owner.expandButton.setBackgroundDrawable(this.owner
					.getResources().getDrawable(
							DrawableIds.arrow_open));
		}
	}

}
