/*
 * Handles taps on the notice list: finds the tapped notice, stores it and the list's message type
 * on the shared engine, then opens a screen chosen by that type.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.bj.notice.Notice;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final NoticeMessageListFragment2 outer;

    ItemClickListener(NoticeMessageListFragment2 outer) {
        this.outer = outer;
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // Header rows come first, so with one header a tap at position 3 reads adapter item 2.
        int dataPos = position - outer.messageListView.getHeaderViewsCount();
        Notice notice = (Notice) outer.adapter.getItem(dataPos);
        outer.engine.currentNotice = notice;
        outer.engine.resumeFlag = false;
        outer.engine.lastState = outer.messageType;
        // Any type other than 1, 2 or 3 opens no screen and leaves only the engine state set.
        switch (outer.messageType) {
            case 1:
            case 2:
                outer.engine.lastState = outer.messageType;
                outer.engine.showScreen(130, true);
                return;
            case 3:
                outer.engine.showScreen(132, true);
                return;
            default:
                return;
        }
    }
}
