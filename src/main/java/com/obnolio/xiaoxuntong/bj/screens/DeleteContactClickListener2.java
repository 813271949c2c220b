/*
 * Swipe-menu delete handler for the contact list: it asks for confirmation in an alert dialog
 * whose Yes button runs ConfirmDialogClickListener, which receives this listener and so can reach
 * both the list screen and the swiped layout.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

class DeleteContactClickListener2 implements View.OnClickListener {
    final ContactListScreen owner;
    final SwipeMenuLayout swipeLayout;

    DeleteContactClickListener2(ContactListScreen contactListScreen, SwipeMenuLayout swipeMenuLayout) {
        this.owner = contactListScreen;
        this.swipeLayout = swipeMenuLayout;
    }

    @Override
    public void onClick(View viewSwipe) {
        new AlertDialog.Builder(this.owner.context).setTitle(StringIds.tip).setMessage(StringIds.delete_preset_parent_contact_tip).setPositiveButton(StringIds.yes, new ConfirmDialogClickListener(this)).show();
    }
}
