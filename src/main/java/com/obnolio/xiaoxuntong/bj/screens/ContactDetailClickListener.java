/*
 * Holds one contact, fixed when the listener is created; a tap asks the contact detail fragment to
 * save that contact's avatar file using the contact's user name and avatar URL.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.contact.Contact;

class ContactDetailClickListener implements View.OnClickListener {
	final ContactDetailFragment owner;
	final Contact contact;
	
	ContactDetailClickListener(ContactDetailFragment owner, Contact contact) {
		this.owner = owner;
		this.contact = contact;
	}

	@Override
	public void onClick(View v) {
		owner.saveAvatarFile(contact.getUserName(), contact.getAvatarUrl());
	}

}
