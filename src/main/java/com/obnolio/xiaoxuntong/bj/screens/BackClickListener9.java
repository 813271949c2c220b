/*
 * Click handler that, whatever view was clicked, tells the engine of the TopicListScreen it was
 * built with to show screen 3.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class BackClickListener9 implements View.OnClickListener {
    final TopicListScreen owner;

    BackClickListener9(TopicListScreen screen) {
        this.owner = screen;
    }

    @Override
    public void onClick(View view) {
        ((BaseFragment)this.owner).engine.showScreen(3);
    }
}
