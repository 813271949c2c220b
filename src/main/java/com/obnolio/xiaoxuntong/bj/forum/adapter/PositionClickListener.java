/*
 * Reports its stored row position to the adapter's countListener when tapped. There is no null
 * check, so the listener must be set before a tap.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

import android.view.View;

/**
 * Position click listener
 * 
 */
class PositionClickListener implements View.OnClickListener {

    final ForumListAdapter comment;
    final int position;

    PositionClickListener(ForumListAdapter comment, int position) {
        this.comment = comment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        comment.countListener.onCount(
position);
    }
}
