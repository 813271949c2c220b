/*
 * Forwards a long press on a comment inside a topic row to the adapter's long-click callback. It
 * passes the row position, the comment index and the row view to use as an anchor.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class CommentItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final TopicListAdapter adapter;
    final int position;
    final View anchorView;

    CommentItemLongClickListener(TopicListAdapter topicListAdapter, int position, View convertView) {

        adapter = topicListAdapter;
        this.position = position;
        this.anchorView = convertView;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
        LogUtils2.logWarning("dcc", "commment onItem Long Click poss=" + position + ", pos=" + pos);
        adapter.commentLongClickListener.onCommentLongClick(position, pos, anchorView);
        // Returning true marks the long press as consumed, so no ordinary item click follows it.
        return true;

    }
}
