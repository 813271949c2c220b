/*
 * A click listener whose onClick does nothing; it keeps a reference to its comment list adapter.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final CommentListAdapter owner;

    NoOpClickListener(CommentListAdapter adapter) {
        owner = adapter;
    }

    @Override
    public void onClick(View v) {
        // No operation
    }
}
