package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.microschool.protocol.VerifyRequest;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.drawable.StringIds;

/**
 * OK of the verification-note dialog of AddContactClickListener: asks the contact to be friends
 * (VerifyRequest 4617) with the typed note, then closes the dialog and waits for the reply.
 */
class ContactVerifyClickListener implements View.OnClickListener {
    final AddContactClickListener owner;

    ContactVerifyClickListener(AddContactClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        VerifyRequest request = new VerifyRequest();
        request.command = 4617;
        request.guest = owner.contactId;
        request.verifyStr = owner.fragment.inputEdit.getText().toString();
        owner.fragment.engine.sendToService(new ServiceRequest(1, 0L, request.encode()));
        owner.fragment.dialog.dismiss();
        owner.fragment.showInProgress(StringIds.add_contact_tip, true, true);
    }
}
