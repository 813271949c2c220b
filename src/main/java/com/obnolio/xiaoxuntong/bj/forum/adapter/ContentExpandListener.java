/*
 * Toggles one topic's body text between a collapsed view of six ellipsized lines and an expanded
 * view of up to twelve lines, and swaps the control's label and arrow to match. The expand state
 * is kept in the topic's view count field rather than on the view. Labels are read through the
 * owning TopicListAdapter's context.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.forum.ForumTopic;

class ContentExpandListener implements View.OnClickListener {
    final TopicListAdapter pageAdapter;
    final TextView contentText;
    final TextView control;
    final ForumTopic topic;

    ContentExpandListener(TopicListAdapter pageAdapter, ForumTopic forumTopic, TextView contentText, TextView control) {
        this.pageAdapter = pageAdapter;
        this.topic = forumTopic;
        this.contentText = contentText;
        this.control = control;
    }

    @Override
    public void onClick(View v) {
        // Zero means collapsed, so this tap expands it; any other value is treated as expanded and
        // is reset to exactly 0 below.
        if (this.topic.getViewCount() == 0) {
            this.contentText.setMaxLines(12);
            // The ellipsis is removed here so the longer text is not still cut with a trailing
            // mark.
            this.contentText.setEllipsize(null);
            this.topic.setViewCount(1);
            this.control.setText(this.pageAdapter.context.getString(StringIds.text_closed));
            this.control.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.forum_content_enfold, 0);
        } else {
            this.contentText.setMaxLines(6);
            this.contentText.setEllipsize(TextUtils.TruncateAt.END);
            this.topic.setViewCount(0);
            this.control.setText(this.pageAdapter.context.getString(StringIds.all_content));
            this.control.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.forum_content_expand, 0);
        }
    }
}
