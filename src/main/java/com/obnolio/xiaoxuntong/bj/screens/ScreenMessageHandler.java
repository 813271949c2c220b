/*
 * Handler for the forum topic list screen that dispatches on msg.what: 0 resets the list header, 1
 * hides the footer and its dividers, 2 refreshes the header background and reloads topics with
 * true. Every message is logged; other values do nothing else.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class ScreenMessageHandler extends Handler {
        final ForumTopicListScreen screen;

        ScreenMessageHandler(ForumTopicListScreen screen) {
            this.screen = screen;
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils2.logWarning("dcc", "handleMessage msg.what=" + msg.what);
            if (msg.what == 0) {
                this.screen.listView.resetHeader();
            } else if (msg.what == 1) {
                this.screen.footerView.setSelfVisible(View.GONE);
                this.screen.listView.setFooterDividersEnabled(false);
            } else if (msg.what == 2) {
                this.screen.refreshHeaderBackground();
                this.screen.loadTopics(true);
            }
        }
    }
