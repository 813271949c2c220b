/*
 * Long-press gate for the message list: a long press goes through only when owner.allowLongClick
 * was set beforehand.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class MessageListLongClickListener implements AdapterView.OnItemLongClickListener {
    final MessageListScreen owner;

    MessageListLongClickListener(MessageListScreen messageListScreen) {
        owner = messageListScreen;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtils2.logWarning("dcc", "messageList onItemLongClick");
        // Returning false leaves the long press unhandled so the list may go on to its default
        // handling; true consumes it. The flag is cleared in both paths, so each setting admits
        // one long press.
        if (owner.allowLongClick) {
            owner.allowLongClick = false;
            return false;
        }
        owner.allowLongClick = false;
        return true;
    }
}
