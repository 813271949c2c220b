/*
 * Click listener bound to a ForumTopicDetailScreen that asks that screen to hide its reply layout
 * whenever it is clicked.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ActionClickListener12
implements View.OnClickListener {
    final ForumTopicDetailScreen owner;

    ActionClickListener12(ForumTopicDetailScreen forumTopicDetailScreen) {
        this.owner = forumTopicDetailScreen;
    }

    @Override
    public void onClick(View view) {
        this.owner.hideReplyLayout();
    }
}
