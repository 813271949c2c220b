package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.contact.Contact;

/**
 * Remark icon of ContactDetailFragment's friend layout: opens the contact's popup (remark,
 * delete).
 */
class SimpleAliasEditClickListener implements View.OnClickListener {
    final ContactDetailFragment screen;
    final Contact contact;

    SimpleAliasEditClickListener(ContactDetailFragment screen, Contact contact) {
        this.screen = screen;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        screen.showContactPopup(contact);
    }
}
