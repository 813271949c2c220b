/*
 * Reports a tap on a row's comment icon to the action listener with index -1, which keeps it apart
 * from comment-row taps.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

import android.view.View;

class PostClickListener implements View.OnClickListener {
    final ForumListAdapter adapter;
    final int position;

    PostClickListener(ForumListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.adapter.actionListener.onAction(v, this.position, -1);
    }
}
