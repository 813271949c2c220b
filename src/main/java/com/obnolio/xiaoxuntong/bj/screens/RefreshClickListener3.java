/*
 * On click, asks the engine of its OpenWayHelpScreen to go back; nothing is refreshed here.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class RefreshClickListener3 implements View.OnClickListener {

    final OpenWayHelpScreen screen;

    RefreshClickListener3(OpenWayHelpScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.engine.goBack();
    }
}
