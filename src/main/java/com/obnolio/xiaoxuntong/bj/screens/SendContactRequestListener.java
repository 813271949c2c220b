/*
 * Handles confirmation of a contact deletion dialog. It encodes a ContactIdRequest carrying
 * command 4665 and the contact's id, and passes it to the service through the screen's engine. It
 * then shows a cancellable wait indicator and closes the dialog.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.microschool.protocol.ContactIdRequest;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;

class SendContactRequestListener implements android.content.DialogInterface.OnClickListener {
	
	final DeleteContactClickListener owner;
	
	SendContactRequestListener(DeleteContactClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ContactIdRequest config = new ContactIdRequest();
		config.command = 4665;
		config.contactId = this.owner.contact.getContactId();
		((BaseFragment) this.owner.screen).engine
				.sendToService(new ServiceRequest(
						1, 0L, config.encode()));
		this.owner.screen.showInProgress(StringIds.wait, true, true);
		
		dialog.dismiss();
	}
}
