/*
 * Item click handler for the forum notice list. It copies the tapped notice's author id and last
 * reply time into the shared ForumPageState as the start and end ids, then opens screen 72.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.bj.forum.ForumPageState;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final ForumNoticeListScreen adapter;

    ContactItemClickListener(ForumNoticeListScreen adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        LogUtils2.logWarning("dcc", "onItemClick pos=" + position);
        // With an empty notice list there is nothing to read at the position, so the handler
        // returns before indexing into it.
        if (adapter.noticeManager.getNotices().size() <= 0) {
            return;
        }
        ForumPageState.getInstance().setStartId(adapter.noticeManager.getNotices().get(position).getAuthorId());
        ForumPageState.getInstance().setEndId(adapter.noticeManager.getNotices().get(position).getLastReplyTime());
        adapter.engine.showScreen(72);
    }
}
