/*
 * Click handler for one grid cell that forwards its bound position to the adapter's select
 * listener, and does nothing when none is set.
 */
package com.obnolio.xiaoxuntong.bj.widget.headportraitpicker;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final PortraitAdapter adapter;
    final int position;

    ItemClickListener(PortraitAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if(adapter.selectListener != null) {
            adapter.selectListener.onItemSelected(position);
        }
    }
}
