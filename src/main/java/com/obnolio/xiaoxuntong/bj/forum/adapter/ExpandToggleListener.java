/*
 * Toggles a topic's text between a collapsed view and an expanded view and relabels the toggle
 * view to match. The current state is kept in the topic's view count rather than in the TextView.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.forum.ForumTopic;

/**
 * Content toggle listener
 * 
 */
class ExpandToggleListener implements View.OnClickListener {

    private final ForumListAdapter comment;
    private final ForumTopic topic;
    private final TextView contentView;
    private final TextView toggleView;

    ExpandToggleListener(ForumListAdapter comment, ForumTopic topic,
            TextView contentView, TextView toggleView) {
        this.comment = comment;
        this.topic = topic;
        this.contentView = contentView;
        this.toggleView = toggleView;
    }

    @Override
    public void onClick(View v) {
        // A view count of 0 means collapsed, so a tap expands the text to 12 lines with no
        // ellipsis and stores 1. Any other value collapses the text to 6 lines with a trailing
        // ellipsis and stores 0.
        if (topic.getViewCount() == 0) {
            contentView.setMaxLines(12);
            contentView.setEllipsize(null);
            topic.setViewCount(1);
            toggleView.setText(comment.context.getString(StringIds.text_closed));
        } else {
            contentView.setMaxLines(6);
            contentView.setEllipsize(TextUtils.TruncateAt.END);
            topic.setViewCount(0);
            toggleView.setText(comment.context.getString(StringIds.all_content));
        }
    }
}
