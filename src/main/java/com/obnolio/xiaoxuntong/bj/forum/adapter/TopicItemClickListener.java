/*
 * Sends the topic's content text to the adapter's textListener when the view is tapped. When no
 * listener is set, the tap is ignored.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.forum.ForumTopic;

/**
 * Topic text click listener
 * 
 */
class TopicItemClickListener implements View.OnClickListener {

    final ForumListAdapter comment;
    final ForumTopic topic;

    TopicItemClickListener(ForumListAdapter comment, ForumTopic topic) {
        this.comment = comment;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        if (comment.textListener != null) {
            comment.textListener.onText(
topic.getContent());
        }
    }
}
