/*
 * On click, passes the numeric screen id 12 to showScreen on the engine of the owning
 * MyHomepageScreen.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class EngineActionListener2 implements android.view.View.OnClickListener {

    final MyHomepageScreen screen;

    EngineActionListener2(MyHomepageScreen myhomepagescreen) {
        screen = myhomepagescreen;
    }

    @Override
    public void onClick(View v) {
        screen.engine.showScreen(12);
    }
}
