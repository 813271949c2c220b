/*
 * Toggles, through the owning ReceiverSelectFragment, whether one contact's row is expanded; the
 * contact and its row view are captured at construction, so each click acts on that row.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.contact.Contact;

class ItemActionListener3 implements android.view.View.OnClickListener {

    final ReceiverSelectFragment.ContactListAdapter adapter;
    final Contact contact;
    final View convertView;

    ItemActionListener3(ReceiverSelectFragment.ContactListAdapter contactlistadapter, Contact contact, View view) {
        adapter = contactlistadapter;
        this.contact = contact;
        convertView = view;
    }

    @Override
    public void onClick(View v) {
        adapter.fragment.toggleExpand(contact, convertView);
    }


}
