/*
 * Click handler that moves the TopicDeleteScreen's navigation engine back one step through goBack,
 * no matter which view was tapped.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class BackClickListener6 implements View.OnClickListener {
    final TopicDeleteScreen screen;

    BackClickListener6(TopicDeleteScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        this.screen.engine.goBack();
    }
}
