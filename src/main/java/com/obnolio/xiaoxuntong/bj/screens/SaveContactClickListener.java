/*
 * Opens the contact popup on the detail fragment for the Contact given at construction. Every
 * click uses that same Contact object.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.contact.Contact;

class SaveContactClickListener implements View.OnClickListener {

	private final ContactDetailFragment2 owner;
	private final Contact account;

	SaveContactClickListener(ContactDetailFragment2 owner,
			 Contact mAccount) {
		this.owner = owner;
		account = mAccount;
	}

	@Override
	public void onClick(View v) {
		owner.showContactPopup(account);
	}
}
