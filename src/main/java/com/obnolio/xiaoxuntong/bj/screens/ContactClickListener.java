/*
 * Dials the stored contact's phone number on tap, using the detail fragment's context.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;

/**
 * @Title: ContactClickListener
 */
class ContactClickListener implements View.OnClickListener {

    final Contact contact;
    final ContactDetailFragment2 view;

    ContactClickListener(ContactDetailFragment2 view, Contact contact) {
        this.view = view;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        // The number is read at click time, so a phone changed on the contact after construction
        // is picked up.
        String phone = contact.getPhone();
        CommonUtil2.dialPhone(view.getContext(), phone);
    }
}
