/*
 * Handles a tap on one operator option. It records the option's index as the recharge amount in
 * the owner's cardKindStore, then shows the card-kind dialog for the options.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.setting.OperatorOptions;

class OperatorOptionClickListener implements View.OnClickListener {
	final MobileCardSelectScreen owner;

	/**
	 * Fixed at construction, so each option view needs its own listener instance.
	 */
	final int index;

	final OperatorOptions options;

	OperatorOptionClickListener(MobileCardSelectScreen owner, int index,
			OperatorOptions options) {
		this.owner = owner;
		this.index = index;
		this.options = options;
	}

	@Override
	public void onClick(View v) {
		owner.cardKindStore.setRechargeAmount(index);
		owner.showMobileCardKindDialog(options);
	}
}
