/*
 * Item-click handler for a nested adapter view. It reports the outer row position fixed at
 * construction, together with the clicked inner index i, to the adapter's range listener.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

import android.view.View;
import android.widget.AdapterView;

class ItemPositionClickListener implements AdapterView.OnItemClickListener {
    private TopicListAdapter _this;
    private int position;

    public ItemPositionClickListener(TopicListAdapter _this, int position) {
        this._this = _this;
        this.position = position;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        _this.rangeListener.onRange(
position, i);
    }
}
