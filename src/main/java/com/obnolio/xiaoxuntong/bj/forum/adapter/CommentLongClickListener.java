/*
 * Relays a long press on one comment to the forum adapter's long-click listener, tagged with the
 * topic row position and the row view captured when the row was bound.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

import android.view.View;
import android.widget.AdapterView;

class CommentLongClickListener implements AdapterView.OnItemLongClickListener {
    final ForumListAdapter adapter;
    final int position;
    final View view;

    CommentLongClickListener(ForumListAdapter adapter, int position, View view) {
        this.adapter = adapter;
        this.position = position;
        this.view = view;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View itemView, int index, long id) {
        this.adapter.longClickListener.onLongPress(this.position, index, this.view);
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
