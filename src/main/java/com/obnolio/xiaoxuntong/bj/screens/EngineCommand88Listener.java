/*
 * Click handler that asks the GroupDetailFragment's engine to show screen 88 for any clicked view.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class EngineCommand88Listener implements View.OnClickListener {
    final GroupDetailFragment owner;

    EngineCommand88Listener(GroupDetailFragment groupDetailFragment) {
        owner = groupDetailFragment;
    }

    @Override
    public void onClick(View v) {
        owner.engine.showScreen(88);
    }
}
