/*
 * Builds the long-press context menu for a message row. It maps the row position to an index into
 * the current conversation's messages. It titles the menu with the sender's contact name, or with
 * a fixed label for the user's own messages. It then adds items chosen by the message category,
 * reusing item ids 1 for delete, 2 for copy, 3 for save and 4 for the playback toggle.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.message.MessageItem;

class MessageContextMenuListener implements View.OnCreateContextMenuListener {
	MessageContextMenuListener(MessageListScreen messagelistscreen) {
		super();
		screen = messagelistscreen;
	}

	@Override
	public void onCreateContextMenu(ContextMenu contextmenu, View view,
			ContextMenu.ContextMenuInfo contextmenuinfo) {
		// Header rows come first in the list, so with one header a click at position 3 maps to
		// message 2. A click on a header gives a negative index and no menu.
		int i = ((AdapterView.AdapterContextMenuInfo) contextmenuinfo).position
				- screen.msgListView.getHeaderViewsCount();
		if (i < 0) {
			return;
		}
		MessageItem messageitem = screen.messageManager.getCurTopic().messages
				.get(i);
		String s;
		if (UserFileCache.getInstance().getUserSession().getUserId() == messageitem.senderId) {
			s = view.getContext().getString(R.string.the_msg);
		} else {
			s = screen.contactManager.getContactName(messageitem.senderId);
		}
		contextmenu.setHeaderTitle(s);
		// Category 4 gets playback, delete and save; category 2 gets delete, copy and save;
		// categories 8 and 32 get delete only; every other category gets the text items.
		if (messageitem.category == 4) {
			int s1;
			if (screen.isSpeakerEnabled()) {
				s1 = R.string.in_call_play;
			} else {
				s1 = R.string.speak_phone_play;
			}
			contextmenu.add(0, 4, 0, s1);
			contextmenu.add(0, 1, 0, R.string.del_sound);
			contextmenu.add(0, 3, 0, R.string.sav_sound);
		} else if (messageitem.category == 2) {
			contextmenu.add(0, 1, 0, R.string.del_pic);
			contextmenu.add(0, 2, 0, R.string.copy_pic);
			contextmenu.add(0, 3, 0, R.string.sav_pic);
		} else if (messageitem.category == 8
				|| messageitem.category == 32) {
			contextmenu.add(0, 1, 0, R.string.del_msg);
		} else {
			contextmenu.add(0, 1, 0, R.string.del_text);
			contextmenu.add(0, 2, 0, R.string.copy_text);
			contextmenu.add(0, 3, 0, R.string.sav_text);
		}
	}

	final MessageListScreen screen;
}
