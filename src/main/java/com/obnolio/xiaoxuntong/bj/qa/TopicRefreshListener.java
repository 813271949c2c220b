/*
 * Pull-to-refresh handler. It resets lastId to "0" so the next load asks for the first page and
 * TopicListCallback clears the old items, then loads without the progress dialog.
 */
package com.obnolio.xiaoxuntong.bj.qa;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.PullToRefreshListView;

class TopicRefreshListener implements PullToRefreshListView.RefreshListener {
    private TopicListScreen screen;

    public TopicRefreshListener(TopicListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onRefresh() {
        LogUtils2.logWarning("itper", "onRefresh...");
        screen.lastId = "0";
        screen.loadPage(false);
    }
}
