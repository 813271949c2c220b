/*
 * The rename screen's top-bar back: it asks the engine to go back and does nothing with the typed
 * name.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

/**
 * Top-bar back of GroupNameScreen: leaves without renaming.
 */
class RefreshClickListener implements View.OnClickListener {
    final GroupNameScreen screen;

    RefreshClickListener(GroupNameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.engine.goBack();
    }
}
