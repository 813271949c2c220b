/*
 * On click, stores the row's contact in ContactCache as the pending contact, so it is already set
 * when the engine opens screen 7.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;

class RemoveFavoriteClickListener implements View.OnClickListener {

    final Contact item;
    final ContactListScreen2.ContactAdapter owner;

    RemoveFavoriteClickListener(ContactListScreen2.ContactAdapter owner, Contact item) {
        super();
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        ContactCache.getInstance().setPendingContact(item);
        owner.screen.engine.showScreen(7);
    }
}
