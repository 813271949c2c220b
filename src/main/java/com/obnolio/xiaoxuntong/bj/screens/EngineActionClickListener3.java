/*
 * Click handler on the login screen that asks the engine to show screen 142, whichever view was
 * tapped.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class EngineActionClickListener3 implements View.OnClickListener {
    final LoginScreen screen;

    EngineActionClickListener3(LoginScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        this.screen.engine.showScreen(142);
    }
}
