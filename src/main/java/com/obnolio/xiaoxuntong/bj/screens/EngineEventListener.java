/*
 * Clicking switches the engine to screen 99 from the personal settings screen.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class EngineEventListener implements View.OnClickListener {
    final PersonalSettingScreen owner;

    EngineEventListener(PersonalSettingScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.engine.showScreen(99);
    }
}
