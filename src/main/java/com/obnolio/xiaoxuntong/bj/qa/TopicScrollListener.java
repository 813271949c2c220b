/*
 * Loads the next page when the list is scrolled to its end. onScrollStateChanged stores the scroll
 * state on the screen. onScroll combines that state with the item count and hasMore to decide when
 * to request the page after the last item.
 */
package com.obnolio.xiaoxuntong.bj.qa;

import android.view.View;
import android.widget.AbsListView;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.model.ChatMessage;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.PullToRefreshListView;

import java.util.Date;

class TopicScrollListener implements PullToRefreshListView.ScrollListener {
    private TopicListScreen screen;

    public TopicScrollListener(TopicListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        LogUtils2.logWarning("itper", "onScroll...");
        // A load needs the last row visible, a non-idle scroll state, a non-empty item count that
        // is a multiple of 10, and hasMore. For example, 20 items pass and 23 do not.
        int dataSize = screen.items.size();
        // 滚动到底部、正在滑动、已有整页数据且允许加载时，加载下一页
        if (firstVisibleItem + visibleItemCount == totalItemCount && screen.scrollState != 0 && dataSize > 0
                && (dataSize % 10 == 0) && screen.hasMore) {
            LogUtils2.logWarning("itper", "*loading more. time=" + new Date());
            // 防止重复加载
            screen.hasMore = false;
            screen.footerView.setMoreTextContent(screen.getString(StringIds.text_loading));
            screen.footerView.setProgressBarVisible(View.VISIBLE);

            // 获取最后一个问题的id，然后分页加载下一页
            ChatMessage last = screen.items.get(screen.items.size() - 1);
            screen.lastId = last.id;

            screen.loadPage(false);
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        LogUtils2.logWarning("itper", "onScrollStateChanged..." + scrollState);
        // Stored on the screen so that the next onScroll can tell whether the list is moving.
        screen.scrollState = scrollState;
    }
}
