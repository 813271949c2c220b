package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.drawable.R;

class RetryLoadClickListener implements View.OnClickListener {

    final ForumTopicListScreen screen;

    RetryLoadClickListener(ForumTopicListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.footerView.setMoreTextContent(screen.getString(R.string.text_loading));
        screen.footerView.setProgressBarVisible(View.VISIBLE);

        if (screen.checkNetConnected(false)) {
            screen.startTimer();
            screen.requestMoreTopics(false);
        } else {
            int count = screen.topicManager.getTopicCount();
            screen.refreshState = 4;
            if (count == 0) {
                screen.notifyAdapter(true);
            } else {
                screen.onTopicsAppended();
            }
        }
    }
}
