/*
 * Click handler for one banner page: passes event type 0 and the page position wrapped onto the
 * item list to the adapter's listener, e.g. pager position 5 with 2 items reports item 1.
 */
package com.obnolio.xiaoxuntong.bj.widget.banner;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class ItemClickListener implements View.OnClickListener {
    final BannerAdapter adapter;
    final int position;

    ItemClickListener(BannerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        LogUtils2.logWarning("itper", "click .....");
        if (adapter.itemListener != null) {
            adapter.itemListener.onItemEvent(0, view, position % adapter.items.size());
        }
    }
}
