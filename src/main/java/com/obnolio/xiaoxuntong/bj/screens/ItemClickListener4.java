/*
 * Click handler bound to one contact that asks ContactDetailFragment2 to share that contact's
 * card, passing its user name and avatar URL.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.contact.Contact;

class ItemClickListener4 implements View.OnClickListener {
    final ContactDetailFragment2 listener;
    final Contact item;

    ItemClickListener4(ContactDetailFragment2 listener, Contact item) {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        listener.shareContactCard(item.getUserName(), item.getAvatarUrl());
    }
}
