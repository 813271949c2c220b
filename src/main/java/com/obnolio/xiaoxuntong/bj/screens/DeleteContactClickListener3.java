package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.obnolio.microschool.protocol.ContactIdRequest;
import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.drawable.StringIds;

/**
 * Swipe-menu delete of a contact of the list: after the confirm dialog the server is asked to
 * delete it (ContactIdRequest 4665); the reply removes it from the book and the list.
 */
class DeleteContactClickListener3 implements View.OnClickListener {
    final ContactListScreen screen;
    final Contact contact;
    final SwipeMenuLayout swipeLayout;

    DeleteContactClickListener3(ContactListScreen screen, Contact contact, SwipeMenuLayout swipeLayout) {
        this.screen = screen;
        this.contact = contact;
        this.swipeLayout = swipeLayout;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(screen.engine.getActivity())
                .setTitle(screen.getString(StringIds.tip))
                .setMessage(StringIds.confirm_delete_contact)
                .setPositiveButton(screen.getString(StringIds.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (screen.checkNetConnected()) {
                            ContactIdRequest request = new ContactIdRequest();
                            request.command = 4665;
                            request.contactId = contact.getContactId();
                            screen.engine.sendToService(new ServiceRequest(1, 0, request.encode()));
                            screen.showInProgress(StringIds.wait, true, true);
                        }
                        swipeLayout.close();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(screen.getString(StringIds.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        swipeLayout.close();
                        dialog.dismiss();
                    }
                }).show();
    }
}
