/*
 * Passes a click on any bound view to the start screen's add-from-group handler, along with the
 * clicked view.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ForwardClickListener2 implements View.OnClickListener {
    final StartScreen screen;

    ForwardClickListener2(StartScreen topicListFragment) {
        this.screen = topicListFragment;
    }

    public void onClick(View view) {
        this.screen.onAddFromGroupClick(view);
    }
}
