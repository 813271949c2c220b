/*
 * Click listener that calls the topic list screen's onBack, which the screen turns into
 * engine.goBack().
 */
package com.obnolio.xiaoxuntong.bj.qa;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    private TopicListScreen screen;

    public BackClickListener(TopicListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.onBack();
    }
}
