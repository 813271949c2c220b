/*
 * Click handler that starts an email intent for a fixed Contact through the owning
 * ContactDetailFragment; the contact is captured when the listener is built.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.contact.Contact;

class ItemClickListener8 implements View.OnClickListener {
    final ContactDetailFragment owner;
    final Contact item;

    ItemClickListener8(ContactDetailFragment detailFragment, Contact contact) {
        owner = detailFragment;
        item = contact;
    }

    @Override
    public void onClick(View v) {
        owner.startEmailIntent(item);
    }

}
