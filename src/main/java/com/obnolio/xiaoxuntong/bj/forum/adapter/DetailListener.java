/*
 * On click, hands the bound topic's content to the adapter's url click listener. The content is
 * read at click time, and nothing happens when no url listener is set.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.forum.ForumTopic;

class DetailListener implements View.OnClickListener {
    ForumTopic topic;
    TopicListAdapter _this;

    public DetailListener(TopicListAdapter _this, ForumTopic topic) {
        this._this = _this;
        this.topic = topic;
    }

    @Override
    public void onClick(View view) {
        if (_this.urlClickListener != null) {
            _this.urlClickListener.onUrlClick(topic.getContent());
        }
    }
}
