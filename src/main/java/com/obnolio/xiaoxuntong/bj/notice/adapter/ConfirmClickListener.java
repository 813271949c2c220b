/*
 * Positive-button handler for the delete-image confirmation. It removes the chosen item from
 * ImageSelector's shared list and redraws the grid.
 */
package com.obnolio.xiaoxuntong.bj.notice.adapter;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.notice.ImageSelector;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final DeleteImageClickListener owner;

	ConfirmClickListener(DeleteImageClickListener owner) {
		this.owner = owner;
	}


	public void onClick(DialogInterface dialog, int which) {
		ImageSelector is = ImageSelector.getInstance();
		// Removes the item at the position captured when NoticeImageAdapter bound that row.
		is.getImages().remove(owner.position);
		
		// If the removal left no empty slot, a new add slot is appended so the grid still offers
		// one. The redraw below happens in both cases.
		if (!is.hasUnselected()) {
			is.addImage();
		}
		owner.adapter.notifyDataSetChanged();
	}
}
