/*
 * Click handler that asks the contact detail fragment to save one child contact's avatar, passing
 * that contact's avatar URL and local avatar path read at click time.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.contact.ChildContact;

class ActionClickListener11 implements View.OnClickListener{
    final ContactDetailFragment owner;
    final ChildContact item;
    ActionClickListener11(ContactDetailFragment screen,ChildContact contact)
    {
        owner = screen;
        item = contact;
    }

    @Override
    public void onClick(View v) {
        owner.saveAvatarFile(item.getAvatarUrl(),item.getAvatarPath());

    }
}
