/*
 * Loads more topics when the footer is tapped, first showing loading text and a progress bar. With
 * a network, a timer starts and topic ids are requested. Without one, older topics are loaded
 * locally and refreshState becomes 4.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringIds;

class RetryLoadClickListener implements View.OnClickListener {

    final ForumTopicListScreen screen;

    RetryLoadClickListener(ForumTopicListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.footerView.setMoreTextContent(screen.getString(StringIds.text_loading));
        screen.footerView.setProgressBarVisible(View.VISIBLE);

        if (screen.checkNetConnected(false)) {
            screen.startTimer();
            screen.requestRefreshTopicIds(false);
        } else {
            int count = screen.topicManager.loadOlderTopics();
            screen.refreshState = 4;
            // A local count of 0 shows the no-more or network-error footer; any other count
            // appends the loaded topics.
            if (count == 0) {
                screen.showNoMoreOrNetError(true);
            } else {
                screen.onTopicsAppended();
            }
        }
    }
}
