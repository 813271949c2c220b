/*
 * A click listener with an empty onClick that holds the comment list adapter it was built for.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

import android.view.View;

class PlaceholderClickListener implements View.OnClickListener {
    final CommentListAdapter owner;

    PlaceholderClickListener(CommentListAdapter adapter) {
        owner = adapter;
    }

    @Override
    public void onClick(View v) {

    }
}
