/*
 * Opens a tapped question. The message is marked read, handed over through the CallbackHolder
 * singleton, and then the engine shows screen 136.
 */
package com.obnolio.xiaoxuntong.bj.qa;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.bj.model.CallbackHolder;
import com.obnolio.xiaoxuntong.bj.model.ChatMessage;

class TopicItemClickListener implements AdapterView.OnItemClickListener {
    private TopicListScreen screen;

    public TopicItemClickListener(TopicListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int headersCount = screen.listView.getHeaderViewsCount();
        // Header rows are counted in the list position. For example, with one header, position 1
        // maps to items index 0.
        position = position - headersCount;
        ChatMessage msg = screen.items.get(position);
        msg.unread = false;
        CallbackHolder.getInstance().setCallback(msg);
        screen.engine.showScreen(136);
    }
}
