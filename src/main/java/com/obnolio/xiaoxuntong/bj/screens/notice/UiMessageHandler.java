/*
 * Runs fragment actions for numbered messages, logging each what code first; it reaches directly
 * into the list fragment it was built with.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.os.Handler;
import android.os.Message;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

// what: 0 finishes the list refresh, 2 reloads the messages
class UiMessageHandler extends Handler {
    final NoticeMessageListFragment2 fragment;

    UiMessageHandler(NoticeMessageListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        LogUtils2.logWarning("zzy", "handleMessage msg.what=" + msg.what);
        switch (msg.what) {
            case 0:
                fragment.messageListView.onRefreshComplete();
                break;
            // Code 1 is accepted but does nothing, and any unlisted code is ignored.
            case 1:
                break;
            case 2:
                fragment.requestMessages(true);
                break;
        }
    }
}
