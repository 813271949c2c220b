/*
 * Pin/unpin button handler for one conversation row in a TopicListScreen. It toggles the
 * conversation's pinned state through the message manager, refreshes the screen and closes the
 * row's swipe menu.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.message.Conversation;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

class SwipeMenuClickListener2
implements View.OnClickListener {
    final Conversation message;
    final TopicListScreen owner;
    final SwipeMenuLayout swipeLayout;

    SwipeMenuClickListener2(TopicListScreen topicListScreen, Conversation conversation, SwipeMenuLayout swipeMenuLayout) {
        this.owner = topicListScreen;
        this.message = conversation;
        this.swipeLayout = swipeMenuLayout;
    }

    @Override
    public void onClick(View view) {
        // The tag holds whether the conversation is currently pinned to the top
        if (!((Boolean)view.getTag(ViewIds.top_status)).booleanValue()) {
            // The tag must be a Boolean; if it is missing, the unboxing above throws a
            // NullPointerException.
            this.owner.messageManager.pinTopic(this.message);
        } else {
            this.owner.messageManager.unpinTopic(this.message);
        }
        this.owner.refresh(false);
        // The swipe menu closes in both branches, after the refresh.
        this.swipeLayout.close();
    }
}
