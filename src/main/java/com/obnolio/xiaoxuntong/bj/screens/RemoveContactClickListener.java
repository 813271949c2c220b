package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.contact.Contact;

class RemoveContactClickListener implements View.OnClickListener {

	final MessageListScreen.MessageListAdapter adapter;

	final Contact contact;

	RemoveContactClickListener(MessageListScreen.MessageListAdapter adapter, Contact contact) {
		this.adapter = adapter;
		this.contact = contact;
	}

	@Override
	public void onClick(View v) {
		// The contact is parked for the detail screen, which reads it back (ContactCache.getSelf).
		adapter.screen.contactManager.setPendingContact(contact);
		adapter.screen.engine.showScreen(7);
	}

}
