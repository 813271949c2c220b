/*
 * Click handler for a ContactDetailFragment. When the current contact's count is zero, it shows a
 * tip dialog and does nothing else. Otherwise it opens engine screen 8.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.contact.ChildContact;

class AwardFlowerClickListener
implements View.OnClickListener {
    final ContactDetailFragment owner;

    AwardFlowerClickListener(ContactDetailFragment contactDetailFragment) {
        this.owner = contactDetailFragment;
    }

    @Override
    public void onClick(View view) {
        // The cast assumes the current contact is a ChildContact; any other type throws
        // ClassCastException here.
        if (((ChildContact)this.owner.contactManager.getCurrentContact()).count == 0) {
            new AlertDialog.Builder(this.owner.context).setTitle(StringIds.tip).setMessage(StringIds.no_flower).setNegativeButton(StringIds.yes, null).show();
            return;
        }
        this.owner.engine.showScreen(8);
    }
}
