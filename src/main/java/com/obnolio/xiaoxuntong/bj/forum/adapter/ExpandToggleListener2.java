/*
 * Toggles a forum row's "more comments" footer using the topic's like count as state (0 collapsed,
 * 1 or 2 expanded, other values ignored), and then makes the row's comment list redraw. When it
 * collapses, the label is built from hiddenCount.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.forum.ForumTopic;

class ExpandToggleListener2 implements View.OnClickListener {
    final ForumListAdapter adapter;
    final int hiddenCount;
    final ForumListAdapter.ViewHolder holder;
    final ForumTopic topic;

    ExpandToggleListener2(ForumListAdapter adapter, ForumTopic forumTopic, ForumListAdapter.ViewHolder viewHolder, int hiddenCount) {
        this.adapter = adapter;
        this.topic = forumTopic;
        this.holder = viewHolder;
        this.hiddenCount = hiddenCount;
    }

    @Override
    public void onClick(View v) {
        if (this.topic.getLikeCount() == 1 || this.topic.getLikeCount() == 2) {
            this.topic.setLikeCount(0);
            // hiddenCount is the number of comments past the first six, e.g. 9 comments give 3,
            // which fills the label's placeholder.
            this.holder.moreText.setText(this.adapter.context.getString(StringIds.text_comment_more, new Object[]{Integer.valueOf(this.hiddenCount)}));
        } else if (this.topic.getLikeCount() == 0) {
            this.topic.setLikeCount(1);
            this.holder.moreText.setText(this.adapter.context.getString(StringIds.text_closed));
        } else {
            return;
        }
        ((CommentListAdapter) this.holder.commentsList.getAdapter()).notifyDataSetChanged();
    }
}
