package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

/**
 * Click handler for FontSizeSettingFragment. It saves the chosen font size and then goes back
 * through the engine.
 */
class ResetClickListener2 implements View.OnClickListener {
	final FontSizeSettingFragment owner;

	ResetClickListener2(FontSizeSettingFragment fonsettingfragment) {
		this.owner = fonsettingfragment;
	}

	@Override
	public void onClick(View view) {
		// The save comes first so the new size is stored before the fragment is left.
		owner.saveFontSize();
		((BaseFragment) owner).engine.goBack();
	}
}
