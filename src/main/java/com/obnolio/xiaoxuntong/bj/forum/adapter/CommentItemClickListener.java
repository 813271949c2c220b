/*
 * Forwards a tap on one comment inside a topic row to the adapter's comment click callback. It
 * pairs the row position fixed at construction with the index of the tapped comment.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class CommentItemClickListener implements AdapterView.OnItemClickListener {
    final TopicListAdapter adapter;
    final int position;

    CommentItemClickListener(TopicListAdapter topicListAdapter, int position) {
        adapter = topicListAdapter;
        this.position = position;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        LogUtils2.logWarning("dcc", "commment onItemClick poss=" + position + ", pos=" + pos);
        // The adapter's callback must be set before any tap arrives.
        adapter.commentClickListener.onCommentClick(view, position, pos);

    }
}
