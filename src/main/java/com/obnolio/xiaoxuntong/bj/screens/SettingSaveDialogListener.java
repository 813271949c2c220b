/*
 * Dialog handler for the card screen: unless a selection is in progress, stores the first operator
 * code and name as recharge level and number, then dismisses and shows screen 56.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.setting.OperatorOptions;

class SettingSaveDialogListener implements DialogInterface.OnClickListener {
    final MobileCardSelectScreen owner;
    final OperatorOptions settings;

    SettingSaveDialogListener(MobileCardSelectScreen mobileCardSelectScreen, OperatorOptions operatorSettings) {
        owner = mobileCardSelectScreen;
        settings = operatorSettings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!owner.selecting) {
            // The code string is parsed as a byte, so a non-numeric or out-of-range first code
            // throws NumberFormatException here.
            owner.cardKindStore.setRechargeLevel(Byte.parseByte(settings.getOperatorCodes()[0]));
            owner.cardKindStore.setRechargeNo(settings.getOperatorNames()[0]);
        }
        dialog.dismiss();
        owner.engine.showScreen(56);
    }
}
