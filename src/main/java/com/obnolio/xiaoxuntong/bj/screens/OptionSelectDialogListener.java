/*
 * Dialog button listener that switches a ReceiverSelectFragment between selection modes: option 0
 * clears contact picks and shows groups, and option 1 clears group picks and shows contacts.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class OptionSelectDialogListener implements DialogInterface.OnClickListener {
	final ReceiverSelectFragment owner;
	final int option;

	OptionSelectDialogListener(ReceiverSelectFragment owner, int opt) {
		this.owner = owner;
		option = opt;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.confirmDialog.dismiss();

		if (option == 0) {
			owner.clearContactSelection();
			owner.showGroupMode();
		} else 	if(option == 1){
			owner.clearGroupSelection();
			owner.showContactMode();
		}
		
		// The option is stored as the mode even when it is neither 0 nor 1, which changes no
		// selection or view.
		owner.mode = option;
	}
}
