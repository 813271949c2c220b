package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.contact.Contact;

/**
 * The remove mark of a chosen contact in the unselect panel: the row slides out and the contact
 * leaves the choice (ItemRemoveAnimationListener). A tap while another row is still sliding out is
 * ignored, as the positions are about to change.
 */
class UnselectClickListener implements View.OnClickListener {
    final ReceiverSelectFragment.UnselectContactAdapter adapter;
    final Contact contact;
    final View itemView;
    final int position;

    UnselectClickListener(ReceiverSelectFragment.UnselectContactAdapter adapter, Contact contact, View view, int position) {
        this.adapter = adapter;
        this.contact = contact;
        this.itemView = view;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (!adapter.fragment.initialized) {
            contact.setEnabled(false);
            adapter.fragment.hideWithAnimation(itemView, position);
        }
    }
}
