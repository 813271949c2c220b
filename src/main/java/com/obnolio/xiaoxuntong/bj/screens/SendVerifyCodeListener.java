/*
 * Builds a verify request with command 4617 from the current user's id and the text typed into the
 * dialog. It sends that request to the service, then closes the dialog and shows an add-contact
 * progress indicator.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.microschool.protocol.VerifyRequest;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;

class SendVerifyCodeListener
implements android.view.View.OnClickListener
{

    SendVerifyCodeListener(VerifyClickListener sa)
    {
    	owner = sa;
    }

    @Override
    public void onClick(View view)
    {
        VerifyRequest verify = new VerifyRequest();
        verify.command = 4617;
        // The guest field takes the user id of the contact manager's own entry.
        verify.guest = owner.owner.contactManager.getSelf().getUserId();
        verify.verifyStr = owner.owner.inputEdit.getText().toString();
        // Sends the typed note to the shown contact, then closes the dialog and shows
        // progress.
        owner.owner.engine.sendToService(new ServiceRequest(1, 0L, verify.encode()));
        owner.owner.dialog.dismiss();
        owner.owner.showInProgress(StringIds.add_contact_tip, true, true);
    }

	final VerifyClickListener owner;
}
