/*
 * When a row is tapped, toggles that favourite message in the owner's selection, then updates the
 * select-all label and enables the delete and sort buttons only while something is selected.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.bj.message.ChatMessage;

class SelectionItemClickListener implements AdapterView.OnItemClickListener {

	final FavoriteEditFragment owner;

	SelectionItemClickListener(FavoriteEditFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		long mId = this.owner.messageManager.getSelectedFavorite().getMessageIdAt(
				position);

		ChatMessage message = this.owner.messageManager
				.findMessageById(mId);

		// The message is looked up by the row's id, so tapping the same row twice adds it and then
		// removes it.
		if (this.owner.selectedMessages.contains(message)) {
			this.owner.selectedMessages.remove(message);
		}

		else {
			this.owner.selectedMessages.add(message);
		}

		this.owner.refresh(false);

		// The label reads 取消全选 only when every message of the favourite is selected, as with 5 of
		// 5; 4 of 5 shows 全选.
		if (this.owner.messageManager.getSelectedFavorite().getMessageCount() == this.owner.selectedMessages
				.size()) {
			this.owner.selectAllButton.setText("取消全选");
		}

		else {
			this.owner.selectAllButton.setText("全选");
		}

		if (this.owner.selectedMessages.size() > 0) {
			this.owner.deleteButton.setEnabled(true);
			this.owner.sortButton.setEnabled(true);
		} else {
			this.owner.deleteButton.setEnabled(false);
			this.owner.sortButton.setEnabled(false);
		}
	}
}
