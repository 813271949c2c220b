/*
 * Click handler bound to one contact that asks the detail screen to save that contact's avatar,
 * using the user name and avatar URL it was given at construction.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.contact.Contact;

class PositionClickListener implements View.OnClickListener {

    final ContactDetailFragment host;
    final Contact item;

    PositionClickListener(ContactDetailFragment host, Contact item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        host.saveAvatarFile(item.getUserName(), item.getAvatarUrl());
    }
}
