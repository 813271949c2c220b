/*
 * Opens the contact popup of a ContactDetailFragment for the Contact captured at construction, so
 * each listener instance always acts on that one contact.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.contact.Contact;

class DeleteClickListener2 implements android.view.View.OnClickListener {

    final ContactDetailFragment screen;
    final Contact contact;

    DeleteClickListener2(ContactDetailFragment contactdetailfragment, Contact contact) {
        screen = contactdetailfragment;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        screen.showContactPopup(contact);
    }


}
