/*
 * Click handler for the ringtone chooser that stops any playing preview ringtone and leaves the
 * screen without saving the selection or the settings.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class StopClickListener implements View.OnClickListener {
    final RingtoneChooseScreen screen;

    StopClickListener(RingtoneChooseScreen ringtonechoosescreen) {
        super();
        screen = ringtonechoosescreen;
    }

    @Override
    public void onClick(View view) {
        if (screen.currentRingtone != null) {
            screen.currentRingtone.stop();
        }
        ((BaseFragment) screen).engine.goBack();
    }
}
