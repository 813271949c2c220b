/*
 * Dialog button handler for MobileCardRechargeScreen. It starts the recharge, then starts the
 * owner's timer, then dismisses the dialog.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class RestartTimerClickListener implements DialogInterface.OnClickListener {
	final MobileCardRechargeScreen owner;

	RestartTimerClickListener(MobileCardRechargeScreen circlesettingscreen) {
		this.owner = circlesettingscreen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.doRecharge();
		owner.startTimer();
		dialog.dismiss();
	}
}
