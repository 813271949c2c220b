/*
 * Click listener for the topic adapter that tells the owning screen's engine to show screen 10,
 * reaching the engine by casting the adapter's screen to BaseFragment.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class EngineCommandClickListener3 implements View.OnClickListener {
    final TopicListScreen.TopicAdapter owner;

    EngineCommandClickListener3(TopicListScreen.TopicAdapter owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ((BaseFragment) this.owner.screen).engine.showScreen(10);
    }
}
