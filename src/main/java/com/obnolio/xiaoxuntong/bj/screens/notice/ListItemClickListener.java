/*
 * Opens a tapped notice: stores it as the engine's current notice, sets the resume flag, then
 * shows screen 130 for message types 1 and 2 or screen 132 for type 3.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.bj.notice.Notice;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    final NoticeMessageListFragment fragment;

    ListItemClickListener(NoticeMessageListFragment noticemessagelistfragment){
        fragment = noticemessagelistfragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int pos, long id) {
        // The click position counts list headers but the adapter's does not; with one header,
        // position 1 becomes item 0.
        pos -= fragment.listView.getHeaderViewsCount();

        Notice notice = (Notice)fragment.adapter.getItem(pos);
        fragment.engine.currentNotice = notice;
        fragment.engine.resumeFlag = true;

        // Only types 1 and 2 record the type as lastState; any other type beyond 3 stores the
        // notice but shows nothing.
        if(fragment.messageType == 1 || fragment.messageType == 2){
            fragment.engine.lastState = fragment.messageType;
            fragment.engine.showScreen(130,true);
        }
        else if(fragment.messageType == 3){

            fragment.engine.showScreen(132,true);
        }
    }
}
