package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.view.View;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.drawable.StringIds;

/**
 * Swipe-menu delete of a contact of the list: after the confirm dialog the server is asked to
 * delete it (ContactIdRequest 4665); the reply removes it from the book and the list.
 */
class DeleteContactClickListener3 implements View.OnClickListener {
    final ContactListScreen screen;
    final Contact contact;
    final SwipeMenuLayout swipeMenu;

    DeleteContactClickListener3(ContactListScreen screen, Contact contact, SwipeMenuLayout swipeLayout) {
        this.screen = screen;
        this.contact = contact;
        this.swipeMenu = swipeLayout;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(screen.engine.getActivity())
                .setTitle(screen.getString(StringIds.tip))
                .setMessage(StringIds.confirm_delete_contact)
                .setPositiveButton(screen.getString(StringIds.confirm), new ContactDeleteConfirmListener(this))
                .setNegativeButton(screen.getString(StringIds.cancel), new DialogDismissListener2(this)).show();
    }
}
