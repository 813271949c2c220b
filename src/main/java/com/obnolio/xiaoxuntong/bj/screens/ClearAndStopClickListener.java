/*
 * Confirm handler for the ringtone chooser: it stops any preview ringtone that is playing, stores
 * the chosen selection, persists the settings object, then leaves the screen.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class ClearAndStopClickListener implements View.OnClickListener {
	ClearAndStopClickListener(RingtoneChooseScreen ringtonechoosescreen) {
		super();
		screen = ringtonechoosescreen;
	}

	@Override
	public void onClick(View view) {
		if (screen.currentRingtone != null) {
			screen.currentRingtone.stop();
		}
		screen.saveSelection();
		screen.settings.save();
		((BaseFragment) screen).engine.goBack();
	}

	final RingtoneChooseScreen screen;
}
