/*
 * Click handler that asks the SchoolFragment's engine to show screen 144 for any clicked view.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class EngineCommand144Listener implements View.OnClickListener {
    final SchoolFragment owner;

    EngineCommand144Listener(SchoolFragment schoolFragment) {
        owner = schoolFragment;
    }

    @Override
    public void onClick(View v) {
        owner.engine.showScreen(144);
    }
}
