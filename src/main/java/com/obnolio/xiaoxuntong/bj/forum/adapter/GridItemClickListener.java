/*
 * Forwards a tap on a comment row to the forum adapter's action listener, with the owning topic's
 * row position and the tapped comment's index.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener implements AdapterView.OnItemClickListener {
    final ForumListAdapter adapter;
    final int position;

    GridItemClickListener(ForumListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        this.adapter.actionListener.onAction(view, this.position, index);
    }
}
