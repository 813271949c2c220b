/*
 * Click handler on the teaching-info change screen that asks the engine to show screen 40.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class EngineClickListener2 implements View.OnClickListener {
    final SettingChangeTeachInfoScreen screen;

    EngineClickListener2(SettingChangeTeachInfoScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.engine.showScreen(40);
    }
}
