package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.message.Conversation;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;

import java.util.Date;

/**
 * Opens the chat (screen 11) with the tapped public account, as the official account list does.
 */
class ContactListItemClickListener implements AdapterView.OnItemClickListener {
	final PubAccountListScreen owner;

	ContactListItemClickListener(PubAccountListScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The list's rows are the cache's others, in the same order.
		Contact account = owner.manager.getOthers().get(position);
		owner.manager.addContact(account);
		Conversation topic = MessageManager.getInstance().findTopic(account.getUserId(), (short) 100);
		if (topic == null) {
			topic = new Conversation(account.getUserId(), (short) 100);
			topic.setName(account.getName());
			topic.lastMessageTime = new Date(System.currentTimeMillis());
			topic.createTime = new Date(System.currentTimeMillis());
		}
		MessageManager.getInstance().setCurTopic(topic);
		owner.engine.showScreen(11);
	}
}
