/*
 * Handles a click on a card screen's view by asking the shared engine to open screen 63.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ActionClickListener5 implements View.OnClickListener {

    final CardScreen cardScreen;

    ActionClickListener5(CardScreen screen) {
        super();
        this.cardScreen = screen;
    }

    @Override
    public void onClick(View v) {
        cardScreen.engine.showScreen(63);
    }
}
