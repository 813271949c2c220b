/*
 * Binds one Contact at construction, so each clicked view opens the owner fragment's contact popup
 * for its own contact.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.contact.Contact;

class ItemClickListener6 implements View.OnClickListener {
	final ContactDetailFragment owner;
	final Contact item;

	ItemClickListener6(ContactDetailFragment owner, Contact item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		owner.showContactPopup(item);
	}
}
