/*
 * Stores the long-pressed row position in selectedIndex of the ForumNoticeListScreen and returns
 * false, which leaves the event unconsumed for other long-press handling.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.AdapterView;

class LongPressPositionListener implements AdapterView.OnItemLongClickListener {

    final ForumNoticeListScreen owner;

    LongPressPositionListener(ForumNoticeListScreen owner) {
	this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
	owner.selectedIndex = position;
	return false;
    }

}
