/*
 * On click, passes the bound topic's author id, name and url to the adapter's share listener. The
 * values are read from the topic when the click happens, not when the listener is built.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.forum.ForumTopic;

class ItemActionListener implements View.OnClickListener {
    private ForumTopic topic;
    private TopicListAdapter _this;

    ItemActionListener(TopicListAdapter _this, ForumTopic topic) {
        this._this = _this;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        _this.shareListener.onShareClick(
topic.getAuthorId(), topic.getAuthorName(), topic.getAuthorUrl());
    }
}
