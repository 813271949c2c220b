/*
 * Forwards the owning ReceiverSelectFragment2's chosen contacts to its listener when clicked.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ActionClickListener13 implements View.OnClickListener {
    final ReceiverSelectFragment2 owner;

    ActionClickListener13(ReceiverSelectFragment2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Nothing is sent while selectedContacts is null, and the selection is cleared only when
        // the listener returns true, so a refused hand-over keeps it for another try.
        if (this.owner.selectedContacts != null && this.owner.listener.onContactsSelected(this.owner.selectedContacts)) {
            this.owner.selectedContacts = null;
        }
    }
}
