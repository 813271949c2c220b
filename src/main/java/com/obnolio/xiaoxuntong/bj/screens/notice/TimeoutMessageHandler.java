/*
 * Handles delayed timeout messages for the notice list fragment. A message acts only if its obj
 * equals the fragment's current timerStartTime, so a timer replaced by a newer start is ignored.
 * In load state 1 it posts message 0 to refreshHandler after 100 ms and shows the timeout toast;
 * in state 2 it only shows the toast.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;

class TimeoutMessageHandler extends Handler {
    final NoticeMessageListFragment2 fragment;

    TimeoutMessageHandler(NoticeMessageListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Parsing msg.obj as a long can throw, and any exception here is printed and swallowed.
        try {
            // only react to the timer that is still current
            if (fragment.timerStartTime == Long.parseLong("" + msg.obj)) {
                if (fragment.loadState == 1) {
                    fragment.refreshHandler.sendEmptyMessageDelayed(0, 100L);
                    Toast.makeText(fragment.engine.getActivity(), fragment.getString(StringIds.connect_time_out), Toast.LENGTH_SHORT).show();
                }
                if (fragment.loadState == 2) {
                    Toast.makeText(fragment.engine.getActivity(), fragment.getString(StringIds.connect_time_out), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
