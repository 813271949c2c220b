/*
 * Agree button handler for the privacy update dialog. It saves the dialog's version and time in
 * preferences and clears the application's privacy flag. If the host is the main activity and a
 * download dialog was covered, it shows the file download dialog again.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.Microschool;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;

class PrivacyAgreeClickListener implements View.OnClickListener {
	final PrivacyDialogRunnable owner;
	PrivacyAgreeClickListener(PrivacyDialogRunnable owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		PreferenceUtils.getInstance().put("ms_pravicy_version", owner.version);
		PreferenceUtils.getInstance().put("ms_pravicy_time", owner.time);
		// Clearing this guard means a later PrivacyDialogRunnable run will show the dialog again.
		MSApplication.getInstance().privacyAccepted = false;
		FragmentActivity activity = owner.owner.engine.getActivity();
		if (activity instanceof Microschool) {
			Microschool ms = (Microschool) activity;
			// coverPending is set by PrivacyDialogRunnable only when it hid a download dialog that
			// was showing.
			if (ms.coverPending) {
				ms.showFileDownloadDialog((Bundle) null);
			}
		}
	}
}
