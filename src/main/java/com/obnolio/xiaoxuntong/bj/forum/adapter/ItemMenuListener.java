/*
 * On click, sends the bound topic's video url and video preview path to the adapter's named click
 * listener. Both values are read from the topic at click time.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.forum.ForumTopic;

class ItemMenuListener implements View.OnClickListener {
    ForumTopic topic;
    TopicListAdapter _this;

    public ItemMenuListener(TopicListAdapter _this, ForumTopic topic) {
        this._this = _this;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        _this.namedClickListener.onNamedClick(
topic.getVideoUrl(), topic.getVideoPreviewPath());
    }
}
