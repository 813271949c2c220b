package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.contact.Contact;

/**
 * The home page row of ContactDetailFragment's friend layout: opens the contact's personal forum page.
 */
class ContactDetailClickListener2 implements View.OnClickListener {
    final ContactDetailFragment screen;
    final Contact contact;

    ContactDetailClickListener2(ContactDetailFragment screen, Contact contact) {
        this.screen = screen;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        screen.downloadToSdcard(contact);
    }
}
