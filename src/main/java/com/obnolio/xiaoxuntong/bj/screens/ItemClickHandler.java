/*
 * Opens a conversation chosen from the topic list. Taps on header rows are ignored. Otherwise the
 * adapter item becomes the current topic with its priority set first, and screen id 11 is shown.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.bj.message.Conversation;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class ItemClickHandler implements AdapterView.OnItemClickListener {
	final TopicListScreen owner;

	ItemClickHandler(TopicListScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parents, View view, int position, long id) {
		LogUtils2.logWarning("itper", "click xztz "+position);
		// Positions below the header count belong to header views rather than conversations.
		if (position < owner.listView.getHeaderViewsCount()) {
			return;
		}
		else {
			Conversation item = null;
			// In search mode, priority holds the position found from the conversation's last read
			// time. Otherwise it is reset to -1.
			if (owner.adapter.searchMode) {
				int pos = -1;
				item = (Conversation)owner.adapter.getItem(position);
				pos = owner.messageManager.findMessagePosition(item, item.lastReadTime);
				item.priority = pos;
			}
			else {
				item = (Conversation)owner.adapter.getItem(position);
				item.priority = -1;
			}
			// The topic and its priority are set before the screen switch, so the next screen
			// finds them ready.
			owner.messageManager.setCurTopic(item);
			owner.engine.showScreen(11);
		}
	}
}
