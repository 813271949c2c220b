/*
 * Forwards comment clicks from the topic list adapter to ForumTopicListScreen. A third argument of
 * -1 opens the like popup, any other value goes to onCommentMenuClick, and all three arguments are
 * passed through.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.forum.adapter.TopicListAdapter;

class ItemActionListener implements TopicListAdapter.OnCommentClickListener {

    final ForumTopicListScreen owner;

    ItemActionListener(ForumTopicListScreen forumtopiclistscreen) {
        owner = forumtopiclistscreen;
    }

    @Override
    public void onCommentClick(View view, int i, int j) {
        if (j == -1) {
            owner.showLikePopup(view, i, j);
        } else {
            owner.onCommentMenuClick(view, i, j);
        }
    }
}
