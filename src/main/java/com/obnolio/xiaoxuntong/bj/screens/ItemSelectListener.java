/*
 * Passes a row position from the topic list adapter to the screen, which builds the delete dialog
 * for that topic.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import com.obnolio.xiaoxuntong.bj.forum.adapter.TopicListAdapter;

/**
 * 响应 弹出删除话题的点击事件
 */
class ItemSelectListener implements TopicListAdapter.OnPositionListener {

    final ForumTopicListScreen owner;

    ItemSelectListener(ForumTopicListScreen ref) { this.owner = ref; }

    @Override
    public void onPosition(int position) {
        owner.createDeleteTopicDialog(position);
    }
}
