/*
 * Reports a tap on a row's video preview to the position listener with the row position; if no
 * listener has been set, the tap is ignored.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

import android.view.View;

class VideoClickListener implements View.OnClickListener {
    final ForumListAdapter adapter;
    final int position;

    VideoClickListener(ForumListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.positionListener != null) {
            this.adapter.positionListener.onPosition(this.position);
        }
    }
}
