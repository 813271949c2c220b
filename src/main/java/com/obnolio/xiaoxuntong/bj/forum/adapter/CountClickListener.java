package com.obnolio.xiaoxuntong.bj.forum.adapter;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.forum.ForumTopic;

/**
 * Passes the topic's video url and preview path to the page listener
 * 
 */
class CountClickListener implements View.OnClickListener {

    final ForumListAdapter comment;
    final ForumTopic topic;

    CountClickListener(ForumListAdapter comment, ForumTopic topic) {
        this.comment = comment;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        // The page listener must be set before clicks, since it is called without a null check.
        comment.listListener.onNamedClick(
topic.getVideoUrl(), topic.getVideoPreviewPath());
    }
}
