/*
 * Handles a pick in the operator list dialog. The chosen index takes matching entries from the
 * operator code and name arrays, so the two arrays must line up index by index.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.setting.OperatorOptions;

class ForumSettingsSelectListener implements DialogInterface.OnClickListener {
	final MobileCardSelectScreen owner;
	final OperatorOptions settings;
	ForumSettingsSelectListener(MobileCardSelectScreen owner, OperatorOptions settings) {
		this.owner = owner;
		this.settings = settings;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.selecting = true;
		// The code string must parse as a byte (-128 to 127), or Byte.parseByte throws
		// NumberFormatException.
		owner.cardKindStore.setRechargeLevel(Byte.parseByte(settings.getOperatorCodes()[which]));
		owner.cardKindStore.setRechargeNo(settings.getOperatorNames()[which]);
	}
}
