/*
 * Forwards a tap on an image thumbnail to the forum adapter's comment-item listener, with the
 * topic's row position and the tapped image's index.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

import android.view.View;
import android.widget.AdapterView;

class ImageItemClickListener implements AdapterView.OnItemClickListener {
    final ForumListAdapter adapter;
    final int position;

    ImageItemClickListener(ForumListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        this.adapter.commentItemListener.onCommentItem(this.position, index);
    }
}
