/*
 * Click handler bound to one contact that asks the contact detail screen to save that contact's
 * avatar, passing the contact's user name and avatar URL.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.contact.Contact;

class ItemClickListener2 implements View.OnClickListener {
    final ContactDetailFragment owner;
    final Contact item;

    ItemClickListener2(ContactDetailFragment contactDetailFragment, Contact contact) {
        this.owner = contactDetailFragment;
        this.item = contact;
    }

    @Override
    public void onClick(View v) {
        this.owner.saveAvatarFile(this.item.getUserName(), this.item.getAvatarUrl());
    }
}
