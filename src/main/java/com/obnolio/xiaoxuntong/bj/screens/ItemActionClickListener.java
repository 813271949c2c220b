/*
 * Click handler for one member cell of the group detail grid: it puts its Contact into
 * ContactCache as the pending contact, then has the grid's outer fragment engine show screen 7.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class ItemActionClickListener implements View.OnClickListener {
    final Contact item;
    final GroupDetailFragment.MemberGridAdapter holder;

    ItemActionClickListener(GroupDetailFragment.MemberGridAdapter adapter, Contact contact) {
        this.holder = adapter;
        this.item = contact;
    }

    @Override
    public void onClick(View view) {
        // The contact is stored before the screen switch, so it is already in the cache when the
        // switch happens.
        ContactCache.getInstance().setPendingContact(this.item);
        ((BaseFragment)this.holder.outer).engine.showScreen(7);
    }
}
