/*
 * Shows the privacy confirmation dialog on click unless the stored "privicy_check" preference
 * equals "true"; the dialog's click listener is a ShareClickListener2 built around this listener.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.screens.privacy.PrivacyConfirmDialog;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;

class PrivacyCheckClickListener2 implements View.OnClickListener {
	PrivacyCheckClickListener2(GuideScreen screen) {

		owner = screen;
	}

	@Override
	public void onClick(View view) {

        // Calling equals on the literal means a missing (null) preference also opens the dialog.
        if (!"true".equals(PreferenceUtils.getInstance().get("privicy_check"))) {
            PrivacyConfirmDialog privacyConfirmDialog = new PrivacyConfirmDialog(owner.getActivity());
            privacyConfirmDialog.setOwnerActivity(owner.getActivity());
            privacyConfirmDialog.setClickListener(new ShareClickListener2(this));
            privacyConfirmDialog.show();
        }
	}

	final GuideScreen owner;
}
