/*
 * Reports a click as an item action for the stored row position. Nothing happens when the adapter
 * has no item action listener set.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

import android.view.View;

class ItemSelectListener implements View.OnClickListener {
    private TopicListAdapter _this;
    private int position;

    public ItemSelectListener(TopicListAdapter _this, int position) {
        this._this = _this;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (_this.itemActionListener != null) {
            _this.itemActionListener.onItemAction(position);
        }
    }
}
