package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class LogoutConfirmListener implements DialogInterface.OnClickListener {

    final ContactDetailFragment owner;

    LogoutConfirmListener(ContactDetailFragment owner) {
	this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
	// Every dialog button leaves the detail screen, because which is ignored.
	owner.engine.goBack();
    }

}
