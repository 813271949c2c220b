/*
 * Shows the privacy update confirmation dialog, using the application-wide privacyAccepted flag as
 * a guard. The flag is set here before showing and cleared by the agree handler. The version and
 * time given to the constructor are kept so that handler can save them. If the main activity's
 * download dialog is showing, it is hidden and marked as covered so the agree handler can show it
 * again.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.support.v4.app.FragmentActivity;

import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.Microschool;
import com.obnolio.xiaoxuntong.bj.screens.privacy.PrivacyUpdateConfirmDialog;

class PrivacyDialogRunnable implements Runnable {
	final SchoolFragment owner;
	final String version;
	final String time;
	PrivacyDialogRunnable(SchoolFragment owner, String version, String time) {
		this.owner = owner;
		this.version = version;
		this.time = time;
	}
	@Override
	public void run() {
		// A second run while the flag is set returns here, so no duplicate dialog is stacked.
		if (MSApplication.getInstance().privacyAccepted) {
			return;
		}
		MSApplication.getInstance().privacyAccepted = true;
		FragmentActivity activity = owner.engine.getActivity();
		PrivacyUpdateConfirmDialog confirm = new PrivacyUpdateConfirmDialog(activity);
		confirm.setOwnerActivity(activity);
		confirm.setClickListener(new PrivacyAgreeClickListener(this));
		if (activity instanceof Microschool) {
			Microschool ms = (Microschool) activity;
			// Only a dialog that is showing gets hidden, so coverPending stays unset when nothing
			// was covered.
			if (ms.downloadDialog != null && ms.downloadDialog.isShowing()) {
				ms.coverPending = true;
				ms.downloadDialog.hide();
			}
		}
		confirm.show();
	}
}
