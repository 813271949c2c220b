/*
 * Toggles whether a topic's full comment list is shown, using the topic's like count field as the
 * state: 0 is collapsed, 1 or 2 is expanded, and any other value makes a tap do nothing. After
 * flipping the state it updates the footer label and arrow and asks the row's comment list to
 * redraw against the new value.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

import android.view.View;

import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.forum.ForumTopic;

class ExpandClickListener implements View.OnClickListener {
    final TopicListAdapter pageAdapter;
    final TopicListAdapter.TopicViewHolder holder;
    final ForumTopic topic;

    ExpandClickListener(TopicListAdapter pageAdapter, ForumTopic forumTopic, TopicListAdapter.TopicViewHolder topicViewHolder) {
        this.pageAdapter = pageAdapter;
        this.topic = forumTopic;
        this.holder = topicViewHolder;
    }

    @Override
    public void onClick(View v) {
        if (this.topic.getLikeCount() == 1 || this.topic.getLikeCount() == 2) {
            this.topic.setLikeCount(0);
            this.holder.moreCommentText.setText(this.pageAdapter.context.getString(StringIds.text_comment_more));
            this.holder.moreCommentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.forum_content_expand, 0);
        } else if (this.topic.getLikeCount() == 0) {
            this.topic.setLikeCount(1);
            this.holder.moreCommentText.setText(this.pageAdapter.context.getString(StringIds.text_closed));
            this.holder.moreCommentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.forum_content_enfold, 0);
        } else {
            // Values other than 0, 1 and 2 leave the footer and list untouched.
            return;
        }
        ((CommentListAdapter) this.holder.commentsList.getAdapter()).notifyDataSetChanged();
    }
}
