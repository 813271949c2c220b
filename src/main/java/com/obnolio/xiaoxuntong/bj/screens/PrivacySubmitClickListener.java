/*
 * Submits the privacy change on tap, but only when checkNetConnected reports a connection;
 * otherwise the tap has no effect here.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class PrivacySubmitClickListener implements View.OnClickListener {

	final SettingPrivacyParentScreen owner;
	
	PrivacySubmitClickListener(SettingPrivacyParentScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// 判断网络状态
		if (!owner.checkNetConnected()) {
			return;
		}

		owner.submitPrivacyChange();
	}

}
