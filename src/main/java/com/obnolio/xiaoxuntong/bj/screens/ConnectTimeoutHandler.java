/*
 * Reports a connection timeout for ForumTopicListScreen when a delayed message's timestamp still
 * equals the screen's timerStartTime. refreshState 1 posts message 0 to uiHandler after 100 ms,
 * and refreshState 2 puts the list footer back to its idle "more" look. Both show a timeout toast.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;

class ConnectTimeoutHandler extends Handler {
    final ForumTopicListScreen screen;

    ConnectTimeoutHandler(ForumTopicListScreen s) {
        screen = s;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            long startTime = Long.parseLong(msg.obj + "");
            // A message from an older timer carries a stale time and does nothing, so only the
            // latest timer can report a timeout.
            if (screen.timerStartTime == startTime) {
                if (screen.refreshState == 1) {
                    screen.uiHandler.sendEmptyMessageDelayed(0, 100);
                    Toast.makeText(screen.engine.getActivity(), StringIds.connect_time_out, Toast.LENGTH_SHORT).show();
                }
                if (screen.refreshState == 2) {
                    screen.footerView.setMoreTextContent(screen.getString(StringIds.more));
                    screen.footerView.setProgressBarVisible(View.GONE);
                    screen.footerView.setSelfVisible(View.VISIBLE);
                    screen.listView.setFooterDividersEnabled(true);

                    Toast.makeText(screen.engine.getActivity(), screen.getString(StringIds.connect_time_out), Toast.LENGTH_SHORT).show();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
