/*
 * Click handler bound to one contact that asks the contact detail fragment to save that contact's
 * avatar, passing the contact's user name and avatar URL.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.contact.Contact;

class ItemClickListener3 implements View.OnClickListener {
    final ContactDetailFragment adapter;
    final Contact item;

    ItemClickListener3(ContactDetailFragment adapter,
                       Contact contact) {
        this.adapter = adapter;
        this.item = contact;
    }

    @Override
    public void onClick(View view) {
        adapter.saveAvatarFile(
                item.getUserName(), item.getAvatarUrl());
    }
}
