/*
 * Reports a click to the adapter's comment click listener with the clicked view, the stored row
 * position and -1 as the third argument.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

import android.view.View;

class ButtonPositionListener2 implements View.OnClickListener {
    private TopicListAdapter _this;
    private int position;

    public ButtonPositionListener2(TopicListAdapter _this, int position) {
        this._this = _this;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        _this.commentClickListener.onCommentClick(v, this.position, -1);
    }
}
