/*
 * When an image inside a topic row is chosen, the topic's images and the chosen image index are
 * stored in the shared ForumState, and then screen 70 is opened.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import com.obnolio.xiaoxuntong.bj.forum.ForumState;
import com.obnolio.xiaoxuntong.bj.forum.adapter.TopicListAdapter;

class ItemActionCallback implements TopicListAdapter.OnRangeListener {
    final ForumTopicListScreen owner;

    ItemActionCallback(ForumTopicListScreen ref) { this.owner = ref; }

    @Override
    public void onRange(int position, int index) {
        // 把当前所选话题的所有图片放到一个队列中
        ForumState.getInstance().setItems(owner.topicManager.getTopics().get(position).getImages());
        // 选择的图片索引
        ForumState.getInstance().setPageIndex(index);
        // The items and page index are already set in ForumState by the time this screen is shown.
        owner.engine.showScreen(70);
    }
}
