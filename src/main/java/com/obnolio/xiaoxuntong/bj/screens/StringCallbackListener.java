/*
 * URL-click handler for the forum topic list that stores the clicked string as the token in the
 * shared ForumSession before opening screen 85.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import com.obnolio.xiaoxuntong.bj.forum.ForumSession;
import com.obnolio.xiaoxuntong.bj.forum.adapter.TopicListAdapter;

class StringCallbackListener implements TopicListAdapter.OnUrlClickListener {
    final ForumTopicListScreen screen;

    StringCallbackListener(ForumTopicListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onUrlClick(String s) {
        ForumSession.getInstance().setToken(s);
        screen.engine.showScreen(85);
    }
}
