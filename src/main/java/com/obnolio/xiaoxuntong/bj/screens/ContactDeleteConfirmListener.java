/*
 * Confirmation-dialog handler that deletes a contact. It encodes a command-4665 request carrying
 * the contact's id, sends it to the service, shows a progress indicator on the owning screen,
 * closes the row's swipe menu and dismisses the dialog.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.microschool.protocol.ContactIdRequest;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;

class ContactDeleteConfirmListener implements DialogInterface.OnClickListener {

    final DeleteContactClickListener3 host;

    ContactDeleteConfirmListener(DeleteContactClickListener3 host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ContactIdRequest request = new ContactIdRequest();
        request.command = 4665;
        // The id is read from the host listener's contact when the button is pressed.
        request.contactId = host.contact.getContactId();
        ((BaseFragment) host.screen).engine.sendToService(new ServiceRequest(1, 0L,
                request.encode()));
        host.screen.showInProgress(StringIds.wait, true, true);
        host.swipeMenu.close();
        dialog.dismiss();
    }
}
