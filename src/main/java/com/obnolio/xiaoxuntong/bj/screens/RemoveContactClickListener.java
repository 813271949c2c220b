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
		// The contact is removed before the screen change, so the next screen no longer sees it.
		adapter.screen.contactManager.evictContact(contact);
		adapter.screen.engine.showScreen(7);
	}

}
