/*
 * Click handler that tells the start screen's engine to go back one screen.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class EngineClickListener5 implements View.OnClickListener {
    final StartScreen owner;

    EngineClickListener5(StartScreen ref) { this.owner = ref; }

    @Override
    public void onClick(View v) {
        owner.engine.goBack();
    }
}
