/*
 * Click handler that opens the forum topic detail screen's like menu anchored at the clicked view,
 * passing -1 as the second argument.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class SelectClickListener implements View.OnClickListener {
    final ForumTopicDetailScreen owner;

    SelectClickListener(ForumTopicDetailScreen forumTopicDetailScreen) {
        this.owner = forumTopicDetailScreen;
    }

    @Override
    public void onClick(View view) {
        this.owner.showLikeMenu(view, -1);
    }
}
