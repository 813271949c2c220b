/*
 * Footer tap handler for the topic list. It puts the footer into its loading state, then requests
 * the page that follows the last loaded item.
 */
package com.obnolio.xiaoxuntong.bj.qa;

import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.model.ChatMessage;

class FooterClickListener implements View.OnClickListener {
    private TopicListScreen screen;

    public FooterClickListener(TopicListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.footerView.setMoreTextContent(screen.getString(StringIds.text_loading));
        screen.footerView.setProgressBarVisible(View.VISIBLE);

        // 获取最后一个问题的id，然后分页加载下一页
        if (screen.items.size() > 0) {
            // lastId becomes this item's id; loadPage sends it as last_image_search_id to ask for
            // the next page.
            ChatMessage last = screen.items.get(screen.items.size() - 1);
            screen.lastId = last.id;
            screen.loadPage(false);
        }
    }
}
