/*
 * Click handler for one contact row: it stores that row's child contact as the contact data's self
 * entry, then has the screen's engine show screen 7.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.contact.ChildContact;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class DeleteItemClickListener implements View.OnClickListener {
    final ContactListScreen.ContactAdapter parent;
    final ChildContact item;

    /**
     * Each listener is bound to a single row's contact when it is constructed.
     */
    DeleteItemClickListener(ContactListScreen.ContactAdapter parent, ChildContact contact) {
        this.parent = parent;
        this.item = contact;
    }

    @Override
    public void onClick(View view) {
        parent.screen.contactData.setSelf(this.item);
        ((BaseFragment) parent.screen).engine.showScreen(7);
    }
}
