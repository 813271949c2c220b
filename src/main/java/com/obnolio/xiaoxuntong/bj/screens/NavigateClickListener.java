/*
 * Click listener that asks the SchoolFragment's engine to show screen 134.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class NavigateClickListener implements View.OnClickListener {
    final SchoolFragment payload;

    NavigateClickListener(SchoolFragment payload) {
        this.payload = payload;
    }

    @Override
    public void onClick(View view) {
        payload.engine.showScreen(134);
    }
}
